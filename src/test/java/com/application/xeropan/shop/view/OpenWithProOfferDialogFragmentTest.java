package com.application.xeropan.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.ShopPages;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The island's extra pro offer, shown for the backend's in-app notification of that type. */
@RunWith(RobolectricTestRunner.class)
public class OpenWithProOfferDialogFragmentTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void theIslandsExtraOfferLeadsToTheShopWhereThePurchaseEndsUnpaid() {
        // The server offers it once the sale's pop-up was shown to a user who still did not pay:
        // an earlier session's island took the sale.
        ShopPages.cancelledPurchaseOfAReturningUser();
        NotificationDTO sale = AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app()).getNotification(cb));
        assertEquals(NotificationType.SHOW_FULLSCREEN_SALE, sale.getType());
        GameActivity_ island = AppDriver.island(3000);

        OpenWithProOfferDialogFragment offer = null;
        for (Fragment fragment : island.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OpenWithProOfferDialogFragment) {
                offer = (OpenWithProOfferDialogFragment) fragment;
            }
        }
        assertNotNull("the offer was not shown", offer);
        String finePrint = ((TextView) offer.getView().findViewById(R.id.finePrintLabel)).getText().toString();
        assertTrue(finePrint, finePrint.contains("€59.99, billed every 12 months"));
        assertEquals("Close", ((TextView) offer.getView().findViewById(R.id.headerCloseButton)).getText().toString());
        View buy = offer.getView().findViewById(R.id.shopButton).findViewById(R.id.uxButtonRoot);
        assertTrue(buy.performClick());
        AppDriver.idle(2000);

        assertFalse(offer.isAdded());
        assertEquals(3, ((ViewPager) island.findViewById(R.id.viewPager)).getCurrentItem());
        assertFalse(AppDriver.app().getUser_2().isPro());
    }
}
