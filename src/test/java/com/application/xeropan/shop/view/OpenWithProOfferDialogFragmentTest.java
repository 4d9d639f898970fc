/*
 * Follows a user over two visits to the island. A cancelled purchase in the shop makes the server
 * offer the sale, which the first island visit shows and the user closes. After the screens are
 * ended, the second visit shows the extra pro offer. The test checks the offer's fine print and
 * layout from a picture of the phone screen. It then taps the offer's buy button and expects the
 * offer removed, the pager on page 3 and the user still not pro. The shown helper finds each popup
 * among the island's fragments.
 */
package com.application.xeropan.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.shop.ShopPages;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/** The island's extra pro offer, shown for the backend's in-app notification of that type. */
@RunWith(RobolectricTestRunner.class)
public class OpenWithProOfferDialogFragmentTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIslandsExtraOfferLeadsToTheShopWhereThePurchaseEndsUnpaid() {
        // The server offers it once the sale's pop-up was shown to a user who still did not pay:
        // the island shows the sale, the user closes it and leaves the app.
        ShopPages.cancelledPurchaseOfAReturningUser();
        // The sale must come first, since the extra offer follows a sale the user saw and did not
        // pay for.
        SalesPopupFragment sale = shown(AppDriver.island(3000), SalesPopupFragment.class);
        assertNotNull("the sale was not shown", sale);
        View close = sale.getView().findViewById(R.id.closeButton);
        assertTrue(close.isShown());
        ScreenViews.tap(close);
        AppDriver.idle(500);
        // Ends the open screens, so the next island call opens the island afresh.
        AppDriver.endScreens();

        GameActivity_ island = AppDriver.island(3000);
        OpenWithProOfferDialogFragment offer = shown(island, OpenWithProOfferDialogFragment.class);
        assertNotNull("the offer was not shown", offer);
        String finePrint = ((TextView) offer.getView().findViewById(R.id.finePrintLabel)).getText().toString();
        // The fine print must name the yearly price and its billing period.
        assertTrue(finePrint, finePrint.contains("€59.99, billed every 12 months"));
        TextView closeButton = offer.getView().findViewById(R.id.headerCloseButton);
        assertEquals("Close", closeButton.getText().toString());
        // A page of its own over the island: the offer in the middle, readable, Close in the top corner.
        Window window = offer.getDialog().getWindow();
        Bitmap phone = ScreenViews.phonePicture(island.getWindow(), window, "island-extra-pro-offer");
        int screenWidth = island.getWindow().getDecorView().getWidth();
        Rect closeAt = ScreenViews.onPhone(window, closeButton);
        // Close must sit in the screen's right quarter and its top sixth. At w360dp and xxhdpi the
        // screen is 1080 px wide, so Close's right edge must fall between 810 and 1080 px.
        assertTrue(closeAt.toString(), closeAt.right <= screenWidth && closeAt.right > screenWidth * 3 / 4 && closeAt.top >= 0 && closeAt.bottom < island.getWindow().getDecorView().getHeight() / 6);
        // Close's text colour is compared with the pixels behind it in the phone picture, not with
        // its own view.
        assertTrue(ScreenViews.readable(closeButton.getCurrentTextColor(), ScreenViews.behind(phone, window, closeButton)));
        View title = offer.getView().findViewById(R.id.titleTextView);
        Rect titleAt = ScreenViews.onPhone(window, title);
        // The title must be centred within 2 px and must lie below Close.
        assertTrue(titleAt.toString(), titleAt.left > 0 && Math.abs(titleAt.centerX() - screenWidth / 2) <= 2 && titleAt.top > closeAt.bottom);
        TextView finePrintLabel = offer.getView().findViewById(R.id.finePrintLabel);
        assertTrue(ScreenViews.onPhone(window, finePrintLabel).left > 0);
        assertTrue(ScreenViews.readable(finePrintLabel.getCurrentTextColor(), ScreenViews.behind(phone, window, finePrintLabel)));
        View buy = offer.getView().findViewById(R.id.shopButton).findViewById(R.id.uxButtonRoot);
        ScreenViews.tap(buy);
        AppDriver.idle(2000);

        assertFalse(offer.isAdded());
        // The buy button moves the island's pager to page 3, the same page the library banner test
        // expects for the shop.
        assertEquals(3, ((ViewPager) island.findViewById(R.id.viewPager)).getCurrentItem());
        // The purchase ends unpaid, so the user stays not pro.
        assertFalse(AppDriver.app().getUser_2().isPro());
    }

    /**
     * Returns the first fragment of the given type among the island's top-level fragments, or null
     * when none is added. Child fragments are not searched.
     */
    private static <T extends Fragment> T shown(GameActivity_ island, Class<T> type) {
        for (Fragment fragment : island.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
