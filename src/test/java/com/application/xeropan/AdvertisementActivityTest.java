package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.models.dto.AdvertisementDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * The advertisement after a lesson: the ad service fills no ad, so the app shows its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertisementActivityTest {

    /**
     * Opened fresh before each test and closed by AppDriver.endTest after it.
     */
    private AdvertisementActivity_ ad;

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void showTheAdOfALessonResult() {
        AppDriver.returningTrialUser();
        // As ContentActivity.showResult starts it for a lesson result that carries an
        // advertisement without an own ad of the server's.
        Intent intent = AdvertisementActivity_.intent(AppDriver.app()).advertisement(new AdvertisementDTO())
                .title("Saying hello").runOutTimeAdvertisement(false).get();
        ad = AppDriver.start(AdvertisementActivity_.class, intent, 3000);
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void theAppsOwnAdShowsAndItsButtonLeavesForThePurchase() {
        // The ad reads as a page: its words off the screen's edges and readable, the user's picture
        // on the ad's picture, the button off the edges.
        Bitmap page = ScreenViews.picture(ad.findViewById(R.id.root), "ad");
        for (int id : new int[]{R.id.headerText, R.id.advertisementTitle, R.id.advertisementDescription, R.id.closeHint}) {
            ScreenViews.seen(page, (TextView) ad.findViewById(id));
        }
        Rect picture = new Rect();
        Rect user = new Rect();
        ad.findViewById(R.id.advertisementBg).getGlobalVisibleRect(picture);
        ad.findViewById(R.id.selfUserImage).getGlobalVisibleRect(user);
        // The user's picture must lie inside the ad's picture and share its centre within one
        // pixel, and left > 0 keeps the ad's picture off the screen's left edge.
        assertTrue(picture.left > 0 && picture.contains(user) && Math.abs(picture.centerX() - user.centerX()) <= 1);
        View button = ad.findViewById(R.id.proButton).findViewById(R.id.uxButtonRoot);
        Rect at = new Rect();
        button.getGlobalVisibleRect(at);
        // The captured root's width stands for the screen's width, so the button must end short of
        // the right edge.
        assertTrue(at.left > 0 && at.right < page.getWidth());
        assertEquals(ad.getString(R.string.default_ad_title), ((TextView) ad.findViewById(R.id.advertisementTitle)).getText().toString());
        // A euro sign shows the fine print carries a price.
        assertTrue(((TextView) ad.findViewById(R.id.proButton).findViewById(R.id.finePrintLabel)).getText().toString().contains("€"));

        // Scrolled first so the tap lands on a button that is on the screen.
        ScreenViews.scrollTo(ad.findViewById(R.id.proButton));
        ScreenViews.tap(ad.findViewById(R.id.proButton).findViewById(R.id.uxButtonRoot));
        // The wait lets the tap's handling run before the finish is checked.
        AppDriver.idle(100);

        assertTrue(ad.isFinishing());
        // RESULT_OK marks the purchase choice, unlike the RESULT_CANCELED that back leaves.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(ad).getResultCode());
    }

    @Test
    public void backLeavesWithoutAPurchase() {
        ad.onBackPressed();
        AppDriver.idle(100);

        assertTrue(ad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(ad).getResultCode());
    }
}
