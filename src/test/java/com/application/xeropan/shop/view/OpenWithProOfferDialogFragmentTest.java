package com.application.xeropan.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.utils.NotificationHelper_;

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
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(2000);
        // As the island hands on the server's newest notification.
        NotificationHelper_ notifications = NotificationHelper_.getInstance_(island);
        notifications.addNotification(new NotificationDTO(NotificationType.ISLAND_EXTRA_OFFER, null, "Extra offer", "PRO for less"));
        notifications.showMessage(island, false);
        AppDriver.idle(1500);

        OpenWithProOfferDialogFragment offer = null;
        for (Fragment fragment : island.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OpenWithProOfferDialogFragment) {
                offer = (OpenWithProOfferDialogFragment) fragment;
            }
        }
        assertNotNull("the offer was not shown", offer);
        View buy = offer.getView().findViewById(R.id.shopButton).findViewById(R.id.uxButtonRoot);
        assertTrue(buy.performClick());
        AppDriver.idle(2000);

        assertFalse(offer.isAdded());
        assertEquals(3, ((ViewPager) island.findViewById(R.id.viewPager)).getCurrentItem());
        assertFalse(AppDriver.app().getUser_2().isPro());
    }
}
