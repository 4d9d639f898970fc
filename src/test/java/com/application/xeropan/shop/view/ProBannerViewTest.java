/*
 * Both tests first get the sale from the backend by cancelling a purchase in a shop page opened in
 * a bare activity. They then open a screen that shows the sale banner: the lesson list for a
 * thematic, or the island's library page. tapBanner checks the banner in a rendered picture and
 * then taps its button. Each test then expects a dialog newer than the one seen before the tap,
 * still showing, as the shop opens on the best deal. The library test also checks the highlighted
 * best-deal card in the island's shop.
 */
package com.application.xeropan.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.AppDriver;
import com.application.xeropan.LessonListActivity_;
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
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The sale's banner on a screen that has a slide-up shop: it opens the shop on the best deal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProBannerViewTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    /** The banner as shown: its coloured row with a readable title and its button, whole inside the window; then its button's tap. */
    private static void tapBanner(View banner, String picture) {
        View row = banner.findViewById(R.id.root);
        View button = banner.findViewById(R.id.bannerButton).findViewById(R.id.uxButtonRoot);
        // Scrolls the banner into view and idles, so the picture and the location checks see it
        // where the user would.
        ScreenViews.scrollTo(banner);
        AppDriver.idle(100);
        Bitmap screen = ScreenViews.picture(banner, picture);
        // Both the banner within its window and the button within the banner must be shown whole.
        assertTrue(ScreenViews.shownWithin(banner.getRootView(), banner));
        assertTrue(ScreenViews.shownWithin(banner, button));
        int[] at = new int[2];
        row.getLocationInWindow(at);
        TextView title = banner.findViewById(R.id.bannerText);
        assertTrue(title.getText().length() > 0);
        // Reads the pixel 2 px inside the row's top-left corner, taken from the row's window
        // location. The title's text colour must be readable on it.
        assertTrue(ScreenViews.readable(title.getCurrentTextColor(), screen.getPixel(at[0] + 2, at[1] + 2)));
        ScreenViews.tap(button);
        AppDriver.idle(2500);
    }

    /** A purchase cancelled in the shop brings the backend's sale, and so the banner. */
    private static void sale() {
        AppDriver.returningTrialUser();
        XActivity_ host = AppDriver.start(XActivity_.class, new Intent(AppDriver.app(), XActivity_.class), 100);
        // Opens the shop and cancels its purchase; the later screens in each test find the sale
        // that this brings.
        ShopPages.cancelledPurchase(ShopPages.shopPage(host));
    }

    @Test
    public void theSalesBannerOnTheLessonListOpensTheShopOnTheBestDeal() {
        sale();

        // The lesson list, as the island opens it for a thematic.
        Intent intent = LessonListActivity_.intent(AppDriver.app()).id(1).illustrationName("greetings").get();
        LessonListActivity_ list = AppDriver.start(LessonListActivity_.class, intent, 2500);
        View banner = list.findViewById(R.id.thematicProBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Kept so the check after the tap can tell a new dialog apart from one left over from
        // sale().
        Dialog before = ShadowDialog.getLatestDialog();

        tapBanner(banner, "lesson-list-pro-banner");

        // The lesson list's own slide-up shop is open over it.
        assertTrue(list.shopIsOnScreen());
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertTrue(cancelled != before && cancelled.isShowing());
    }

    @Test
    public void theSalesBannerInTheLibraryOpensTheIslandsShopOnTheBestDeal() {
        sale();
        // With the intros marked as seen, the island opens straight to its pages.
        ShopPages.introsSeen();
        GameActivity_ island = AppDriver.island(3000);
        // Goes to the library through the bottom bar before looking for the banner there.
        AppDriver.bottomBarPage(island, R.id.libraryButton, 1);
        AppDriver.idle(1500);
        View banner = island.findViewById(R.id.proBanner);
        Dialog before = ShadowDialog.getLatestDialog();

        tapBanner(banner, "library-pro-banner");

        // The banner opened the island's shop on page 3, with its purchase started and then
        // cancelled.
        assertEquals(3, ((ViewPager) island.findViewById(R.id.viewPager)).getCurrentItem());
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertTrue(cancelled != before && cancelled.isShowing());

        // The shop's best-deal card, highlighted for the sale: its header stands whole in the list, its label reads on it, its texts on the card.
        View products = island.getShopFragment().getView().findViewById(R.id.productsView);
        View header = products.findViewById(R.id.cardOne).findViewById(R.id.header);
        TextView label = header.findViewById(R.id.cardHeaderLabel);
        assertEquals("Best deal", label.getText().toString());
        ScreenViews.scrollTo(header);
        AppDriver.idle(500);
        Bitmap screen = ScreenViews.picture(header, "shop-highlighted-card");
        int[] at = new int[2];
        int[] list = new int[2];
        header.getLocationInWindow(at);
        products.getLocationInWindow(list);
        // The header's top must not lie above the list's top, so the list does not cut it off, and
        // the label must have been laid out with a height.
        assertTrue(at[1] >= list[1] && label.getHeight() > 0);
        assertTrue(ScreenViews.readable(label.getCurrentTextColor(), ScreenViews.behind(screen, header)));
        View cardRoot = products.findViewById(R.id.cardOne).findViewById(R.id.cardRoot);
        // Each of these four texts must be readable against what lies behind the card root in the
        // same picture.
        for (int id : new int[]{R.id.price, R.id.footer, R.id.monthCounter, R.id.annualLabel}) {
            assertTrue(ScreenViews.readable(((TextView) cardRoot.findViewById(id)).getCurrentTextColor(), ScreenViews.behind(screen, cardRoot)));
        }
    }
}
