package com.application.xeropan.shop.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.core.XActivity_;
import com.application.xeropan.fragments.IslandShopFragment_;
import com.application.xeropan.fragments.UxShopFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * The sales flow: a user who cancels a purchase is offered the backend's sale, which the
 * full-screen sales popup shows with its discount.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesPopupFragmentTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    @Test
    public void aCancelledPurchaseBringsTheSaleWithItsDiscount() {
        AppDriver.returningTrialUser();
        XActivity_ host = AppDriver.start(XActivity_.class, new Intent(AppDriver.app(), XActivity_.class), 100);
        UxShopFragment page = IslandShopFragment_.builder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.handleOnScreenState(true);
        AppDriver.idle(2000);
        page.getView().findViewById(R.id.buttonOne).findViewById(R.id.buttonRoot).performClick();
        AppDriver.idle(1000);
        assertNotNull(AppDriver.app().getUser_2().getState().getPromotion().getSaleInfo());

        // As a screen shows the sale when a lesson result asks for it.
        FrameLayout shopContainer = new FrameLayout(host);
        host.addContentView(shopContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        host.initAndShowFullScreenSalesPopup(shopContainer);
        AppDriver.idle(2000);

        SalesPopupFragment popup = (SalesPopupFragment) host.getSupportFragmentManager().findFragmentByTag(SalesPopupFragment.class.getSimpleName());
        assertNotNull("no sales popup", popup);
        String shown = texts(popup.getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(host.getString(R.string.sales_popup_discount, "40")));
    }
}
