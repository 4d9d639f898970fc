package com.application.xeropan.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.application.xeropan.AppDriver;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.XActivity_;
import com.application.xeropan.shop.ShopPages;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The sale's banner on a screen that has a slide-up shop: it opens the shop on the best deal.
 */
@RunWith(RobolectricTestRunner.class)
public class ProBannerViewTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void theSalesBannerOnTheLessonListOpensTheShopOnTheBestDeal() {
        AppDriver.returningTrialUser();
        // A purchase cancelled in the shop brings the backend's sale.
        XActivity_ host = AppDriver.start(XActivity_.class, new Intent(AppDriver.app(), XActivity_.class), 100);
        ShopPages.cancelledPurchase(ShopPages.shopPage(host));

        // The lesson list, as the island opens it for a thematic.
        Intent intent = LessonListActivity_.intent(AppDriver.app()).id(1).illustrationName("greetings").get();
        LessonListActivity_ list = AppDriver.start(LessonListActivity_.class, intent, 2500);
        View banner = list.findViewById(R.id.thematicProBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();

        banner.findViewById(R.id.bannerButton).findViewById(R.id.uxButtonRoot).performClick();
        AppDriver.idle(2500);

        assertTrue(list.shopIsOnScreen());
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertTrue(cancelled != before && cancelled.isShowing());
    }
}
