/*
 * Checks that a returning trial user who cancels a purchase gets the backend's sale, shown by the
 * full-screen sales popup with a 40 discount. The backend starts once for the class, and
 * AppDriver.endTest runs after each test. One test asks an XActivity_ host to show the popup and
 * reads the texts of its window. The other reaches the popup on the island (GameActivity_) and
 * checks it as drawn: each word's contrast against the pixels behind it, feature lines beside
 * their icons, and a Close button fully on the phone that removes the popup.
 */
package com.application.xeropan.shop.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.core.XActivity_;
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

/**
 * The sales flow: a user who cancels a purchase is offered the backend's sale, which the
 * full-screen sales popup shows with its discount.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesPopupFragmentTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before either test, so both tests' purchase and user calls reach this backend.
        BackendServer.start();
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void aCancelledPurchaseBringsTheSaleWithItsDiscount() {
        AppDriver.returningTrialUser();
        XActivity_ host = AppDriver.start(XActivity_.class, new Intent(AppDriver.app(), XActivity_.class), 100);
        // The cancelled purchase must come first: the next assertion requires the user's promotion
        // to carry sale info before the popup is asked for.
        ShopPages.cancelledPurchase(ShopPages.shopPage(host));
        assertNotNull(AppDriver.app().getUser_2().getState().getPromotion().getSaleInfo());

        // As a screen shows the sale when a lesson result asks for it.
        host.initAndShowFullScreenSalesPopup(ShopPages.container(host));
        // Idles so the popup fragment has been added before it is looked up by its tag.
        AppDriver.idle(2000);

        // The tag is the class's simple name; null here means no popup was shown, which the next
        // assertion reports.
        SalesPopupFragment popup = (SalesPopupFragment) host.getSupportFragmentManager().findFragmentByTag(SalesPopupFragment.class.getSimpleName());
        assertNotNull("no sales popup", popup);
        String shown = ScreenViews.texts(popup.getDialog().getWindow().getDecorView());
        // The expected text is the discount string resource formatted with "40", so the check
        // breaks if the resource or the backend's discount changes.
        assertTrue(shown, shown.contains(host.getString(R.string.sales_popup_discount, "40")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIslandShowsTheServersSalePopupAfterACancelledPurchase() {
        ShopPages.cancelledPurchaseOfAReturningUser();
        // Here the test never asks for the popup; the island must show it by itself after the
        // cancelled purchase.
        GameActivity_ island = AppDriver.island(4000);

        SalesPopupFragment popup = (SalesPopupFragment) island.getSupportFragmentManager().findFragmentByTag(SalesPopupFragment.class.getSimpleName());
        assertNotNull("no sales popup", popup);
        Window window = popup.getDialog().getWindow();
        String shown = ScreenViews.texts(window.getDecorView());
        assertTrue(shown, shown.contains(island.getString(R.string.sales_popup_discount, "40")));
        // The sale is only offered, so the user stays non-pro.
        assertFalse(AppDriver.app().getUser_2().isPro());

        // As the phone shows it: the page of the sale over the island, its words readable on it, Close whole in the window.
        Bitmap phone = ScreenViews.phonePicture(island.getWindow(), window, "sale-popup");
        View root = window.getDecorView().findViewById(R.id.root);
        // One background colour, taken behind the popup's root, is used for the header, footer and
        // cancel texts; a text that is not shown is skipped.
        int page = ScreenViews.behind(phone, window, root);
        for (int id : new int[]{R.id.headerTitle, R.id.footerText, R.id.cancelText}) {
            TextView words = root.findViewById(id);
            if (words.isShown()) {
                assertTrue(words.getText() + " does not read", ScreenViews.readable(words.getCurrentTextColor(), page));
            }
        }
        // Each feature's line stands beside its icon, readable there.
        int[][] features = {{R.id.conversationsIcon, R.id.conversationsText}, {R.id.grammarsIcon, R.id.grammarsText}, {R.id.vocabularyIcon, R.id.vocabularyText}};
        for (int[] feature : features) {
            Rect icon = ScreenViews.onPhone(window, root.findViewById(feature[0]));
            TextView line = root.findViewById(feature[1]);
            Rect words = ScreenViews.onPhone(window, line);
            // Worked numbers: with an icon spanning 48 to 96 px, the line's left edge must be at
            // 96 or more, and the vertical centres may differ by at most 2 px (300 vs 302 passes,
            // 300 vs 303 fails). icon.left > 0 also requires the icon to start inside the window.
            assertTrue(line.getText() + " " + words + " beside " + icon, icon.left > 0 && words.left >= icon.right && Math.abs(words.centerY() - icon.centerY()) <= 2);
            assertTrue(ScreenViews.readable(line.getCurrentTextColor(), ScreenViews.behind(phone, window, line)));
        }
        View close = root.findViewById(R.id.closeButton);
        // Both conditions must hold: the view is drawn whole, and its rectangle on the phone lies
        // inside the bitmap's bounds, so a Close button cut by the screen edge fails.
        assertTrue("Close is not whole on the screen", ScreenViews.shownWhole(close)
                && new Rect(0, 0, phone.getWidth(), phone.getHeight()).contains(ScreenViews.onPhone(window, close)));
        ScreenViews.tap(close);
        AppDriver.idle(500);
        // Tapping Close must remove the fragment within half a second of idling.
        assertFalse(popup.isAdded());
    }
}
