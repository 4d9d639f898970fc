package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.application.xeropan.models.dto.AdvertisementDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.BackendServer;

/**
 * The advertisement after a lesson: the ad service fills no ad, so the app shows its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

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
        assertEquals(ad.getString(R.string.default_ad_title), ((TextView) ad.findViewById(R.id.advertisementTitle)).getText().toString());
        assertTrue(((TextView) ad.findViewById(R.id.proButton).findViewById(R.id.finePrintLabel)).getText().toString().contains("€"));

        ScreenViews.scrollTo(ad.findViewById(R.id.proButton));
        ScreenViews.tap(ad.findViewById(R.id.proButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(100);

        assertTrue(ad.isFinishing());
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
