/*
 * Drives the shop's screens end to end against the test backend and an unpaid billing client,
 * starting from a signed-in trial user on a bare host activity. The tests reach the shop in
 * several ways: the island's bottom bar, the host's initShopFragment in advertisement or banner
 * mode, the title bar's coin and shop buttons, and a lesson list. Each test checks prices and
 * texts, and on the native-graphics tests also layout and colour contrast, on screenshots. A
 * purchase is expected to end in the cancel popup, with the payment flags left false.
 */
package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.BillingClient;
import com.application.xeropan.AppDriver;
import com.application.xeropan.LessonCatalogueActivity_;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.LessonPages;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.core.XActivity_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.shop.ShopPages;
import com.application.xeropan.shop.view.ShopProductCardView;
import com.application.xeropan.shop.logic.ShopProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The shop against the stand-in billing service (unpaid) and the stand-in backend's products.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Set fresh for each test in signIn and used by the tests that build the shop on the host.
     */
    private XActivity_ host;

    @BeforeClass
    public static void startServer() {
        // Runs once per class, so every test here shares one running backend.
        BackendServer.start();
    }

    @Before
    public void signIn() {
        // The user must exist before the host starts, because the host is started with the app's
        // current state.
        AppDriver.returningTrialUser();
        host = AppDriver.start(XActivity_.class, new Intent(AppDriver.app(), XActivity_.class), 100);
    }

    /**
     * Reads the newest dialog. The texts of its whole window are returned as one string, so
     * callers can search it for the popup title.
     */
    private static String purchaseCancelledPopup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no popup", dialog);
        assertTrue(dialog.isShowing());
        return ScreenViews.texts(dialog.getWindow().getDecorView());
    }

    @After
    public void endTest() {
        // Runs after every test, pass or fail.
        AppDriver.endTest();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIslandsShopTabListsTheProductsWithTheStorePrices() {
        // The native-graphics mode and the fixed 360x640dp xxhdpi screen give real pixels for the
        // colour checks. Density here is 3, so 1dp is 3 pixels.
        GameActivity_ island = islandsShop();

        View page = island.getShopFragment().getView();
        // ScreenViews.texts joins a view tree's texts, ending each with "|". That is why other
        // tests match "...€59.99|" to pin a button's whole text.
        String buttons = ScreenViews.texts(page.findViewById(R.id.buttonsContainer));
        // Each of the shop's four products, with its store price, on a button and a card.
        String cards = ScreenViews.texts(page.findViewById(R.id.productsView));
        // Each price must appear in both strings. The yearly price also shows as its monthly share
        // on the card, checked next.
        for (String price : new String[]{"€59.99", "€9.99", "€24.99", "€39.99"}) {
            assertTrue(buttons, buttons.contains(price));
            assertTrue(cards, cards.contains(price));
        }
        assertEquals(View.GONE, page.findViewById(R.id.alreadyProUserView).getVisibility());
        // The yearly card: the price per month, and the whole price charged each year.
        assertTrue(cards, cards.contains("€5.00"));
        // €59.99 spread over 12 months is €4.999, which rounds to the €5.00 found above.
        assertTrue(cards, cards.contains("Charged yearly: €59.99"));

        // The yearly card's prices read on its colour.
        TextView price = ScreenViews.withText(page, "€5.00").get(0);
        // The card is scrolled into view and allowed to settle before the screenshot, so its
        // pixels are on screen.
        ScreenViews.scrollTo(price);
        AppDriver.idle(100);
        Bitmap screen = ScreenViews.picture(page, "shop-best-deal-card");
        // The card is the nearest ConstraintLayout above the price text.
        View card = ScreenViews.ancestor(price, ConstraintLayout.class);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // The sample point is 4 pixels in from the card's right edge at half its height. That
        // pixel is used as the colour the card's texts stand on.
        int behind = screen.getPixel(at[0] + card.getWidth() - 4, at[1] + card.getHeight() / 2);
        assertTrue(ScreenViews.readable(price.getCurrentTextColor(), behind));
        TextView footer = card.findViewById(R.id.footer);
        assertTrue(ScreenViews.readable(footer.getCurrentTextColor(), behind));
        // Its footer shows its words, and its period reads as one line: "12" then "Months" beside it.
        assertTrue(ScreenViews.shownWhole(footer) && footer.getText().length() > 0);
        TextView counter = card.findViewById(R.id.monthCounter);
        TextView unit = card.findViewById(R.id.monthLabel);
        int[] number = new int[2];
        int[] word = new int[2];
        counter.getLocationInWindow(number);
        unit.getLocationInWindow(word);
        assertEquals("12 Months", counter.getText() + " " + unit.getText());
        // The two tops must be equal and the word must start at or after the number's right edge.
        // Together these mean "Months" sits beside "12" and has not wrapped below it.
        assertTrue(number[1] == word[1] && word[0] >= number[0] + counter.getWidth() && ScreenViews.shownWhole(unit));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void duringTheSaleTheButtonsSayWhatTheySellAndTheBestDealsPricesRead() {
        // A cancelled purchase is run on the host's shop page before the island's shop opens. The
        // sale prices and the -40% below are expected only after it, so this order matters.
        ShopPages.cancelledPurchase(ShopPages.shopPage(host));
        View page = islandsShop().getShopFragment().getView();
        View button = page.findViewById(R.id.buttonOne).findViewById(R.id.buttonRoot);
        ScreenViews.scrollTo(button);
        AppDriver.idle(100);
        Bitmap shot = ScreenViews.picture(page, "shop-sale-buttons");
        String buttons = ScreenViews.texts(page.findViewById(R.id.buttonsContainer));
        // The trailing "|" pins each label as a button's whole text.
        assertTrue(buttons, buttons.contains("12 months for €59.99|") && buttons.contains("3 months for €24.99|"));
        // The capital "Month" must be absent, so no counter-style wording such as "12 Months"
        // appears on the sale buttons.
        assertFalse(buttons, buttons.contains("Month"));
        // The best deal's button title and the buttons' heading's gold "PRO" read at 4.5:1 on their fill and the page.
        TextView buttonTitle = button.findViewById(R.id.buttonTitle);
        // 4.5:1 is the WCAG AA contrast ratio for normal-size text.
        assertTrue(ScreenViews.contrast(buttonTitle.getCurrentTextColor(), ScreenViews.behind(shot, button)) >= 4.5);
        View heading = page.findViewById(R.id.buttonsTitle);
        Spanned title = (Spanned) ((TextView) heading.findViewById(R.id.title)).getText();
        // The first foreground-colour span in the heading is taken as the gold "PRO". With no
        // span, the array access throws.
        int gold = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
        assertTrue(ScreenViews.contrast(gold, ScreenViews.behind(shot, heading)) >= 4.5);

        // The best deal's card: its crossed-out price and the sale's discount read on its colour.
        TextView discount = ScreenViews.withText(page, "-40%").get(0);
        // The lookup climbs to the product card view, then goes down to its cardRoot, whose fill
        // is what the texts are checked against.
        View card = ScreenViews.ancestor(discount, ShopProductCardView.class).findViewById(R.id.cardRoot);
        ScreenViews.scrollTo(card);
        AppDriver.idle(100);
        Bitmap screen = ScreenViews.picture(page, "shop-sale-best-deal-card");
        TextView originalPrice = card.findViewById(R.id.originalPrice);
        assertTrue(originalPrice.isShown() && originalPrice.getText().length() > 0);
        for (TextView words : new TextView[]{originalPrice, discount}) {
            assertTrue(words.getText() + " does not read", ScreenViews.readable(words.getCurrentTextColor(), ScreenViews.behind(screen, card)));
        }
        // Old and new price, each a month: the full yearly €99.99's €8.33 struck out over the sale's €5.00.
        TextView price = card.findViewById(R.id.price);
        // Worked numbers: €99.99 divided by 12 is €8.3325, shown as €8.33. The sale's €59.99 is
        // 40% off €99.99, and divided by 12 it is €5.00.
        assertEquals("€8.33 over €5.00", originalPrice.getText() + " over " + price.getText());
        ScreenViews.seen(screen, price);
        int[] old = new int[2];
        int[] now = new int[2];
        originalPrice.getLocationInWindow(old);
        price.getLocationInWindow(now);
        // The crossed-out price's bottom is at or above the new price's top, so the two are
        // stacked rather than overlapping.
        assertTrue(ScreenViews.shownWhole(originalPrice) && old[1] + originalPrice.getHeight() <= now[1]);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void duringTheSaleAboutThePriceStandsClearOfTheButtonsTitle() {
        // As in the test before, the cancelled purchase comes first so the shop opens in its sale
        // state.
        ShopPages.cancelledPurchase(ShopPages.shopPage(host));
        GameActivity_ island = islandsShop();
        View page = island.getShopFragment().getView();
        TextView about = page.findViewById(R.id.discountCommunicationText);
        View title = page.findViewById(R.id.buttonsTitle);
        ScreenViews.scrollTo(title);
        AppDriver.idle(100);
        Bitmap screen = ScreenViews.picture(page, "shop-about-the-price");
        ScreenViews.seen(screen, about);
        // Where it is drawn and takes touches (its code moves it 8dp down), it ends above the title.
        int[] link = new int[2];
        int[] below = new int[2];
        about.getLocationInWindow(link);
        title.getLocationInWindow(below);
        // The message joins both coordinates, so a failure shows by how much the text overlaps the
        // title.
        assertTrue(link[1] + about.getHeight() + " over " + below[1], link[1] + about.getHeight() <= below[1]);

        // A tap opens the price pop-up: the sale's 40% off the full yearly price (a month), the last
        // sale's €69.99 and how much more that was than today's €59.99, whole and readable on its card.
        ScreenViews.tap(about);
        // The longer idle gives the popup time to open before the newest dialog is read.
        AppDriver.idle(1000);
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView heading = popup.findViewById(R.id.title);
        TextView message = popup.findViewById(R.id.message);
        assertTrue(popup.isShowing() && heading.getText().toString().contains("€59.99"));
        // The parts must appear in this order. €69.99 over €59.99 is 16.7% more, which rounds to
        // the expected 17%.
        assertTrue(message.getText().toString(), message.getText().toString().matches(".*40%.*€8.33.*€69.99.*17%.*FAQ.*"));
        // The island window and the popup window are composed into one phone-sized picture.
        // Positions are then taken in that picture's coordinates.
        Bitmap phone = ScreenViews.phonePicture(island.getWindow(), popup.getWindow(), "shop-price-popup");
        View card = popup.findViewById(R.id.contentContainer);
        Rect cardAt = ScreenViews.onPhone(popup.getWindow(), card);
        assertTrue(new Rect(0, 0, phone.getWidth(), phone.getHeight()).contains(cardAt));
        // 16dp in pixels: at density 3 this is 48.
        int side = Math.round(16 * card.getResources().getDisplayMetrics().density);
        for (TextView words : new TextView[]{heading, message}) {
            Rect at = ScreenViews.onPhone(popup.getWindow(), words);
            // Each text must sit at least 16dp inside the card on both sides and end above the
            // card's bottom.
            assertTrue(words.getText() + " at " + at + " on " + cardAt, at.left >= cardAt.left + side && at.right <= cardAt.right - side && at.bottom <= cardAt.bottom
                    && ScreenViews.readable(words.getCurrentTextColor(), ScreenViews.behind(phone, popup.getWindow(), card)));
        }
    }

    @Test
    public void aPurchaseEndsCancelledWithTheAppsOfferAndNothingIsGranted() {
        GameActivity_ island = islandsShop();
        // The purchase is run from the island's own shop fragment. No payment may be granted
        // afterwards.
        ShopPages.cancelledPurchase(island.getShopFragment());

        assertTrue(purchaseCancelledPopup().contains(island.getString(R.string.try_pro_popup_title)));
        UserDTO user = AppDriver.app().getUser_2();
        assertFalse(user.getState().getPayment().isProStatus());
        assertFalse(user.getState().getPayment().isCharged());
    }

    /** The island with its shop tab opened from the bottom bar. */
    private static GameActivity_ islandsShop() {
        // Opens the island, switches the bottom bar to the shop button (page index 3) and idles.
        // Callers read getShopFragment's view right after this returns.
        GameActivity_ island = AppDriver.island(3000);
        AppDriver.bottomBarPage(island, R.id.shopButton, 3);
        AppDriver.idle(2500);
        return island;
    }

    @Test
    public void theAdvertisementsShopStartsTheBestDealPurchaseByItself() {
        // As ContentActivity.showShopScreen builds it after the advertisement's OK.
        FrameLayout shopContainer = ShopPages.container(host);
        // No tap follows. The cancel popup checked below can only come from the shop starting a
        // purchase on its own in ADVERTISEMENT mode.
        host.initShopFragment(shopContainer, ShopProvider.ProvideFor.ADVERTISEMENT);
        AppDriver.idle(3000);

        assertEquals(View.VISIBLE, shopContainer.getVisibility());
        assertTrue(purchaseCancelledPopup().contains(host.getString(R.string.try_pro_popup_title)));
        assertFalse(AppDriver.app().getUser_2().getState().getPayment().isProStatus());
    }

    @Test
    public void theTitleBarsCoinOpensTheScreensShop() {
        // A screen's shop, added hidden as initShopFragment adds it for a pro banner.
        FrameLayout shopContainer = ShopPages.container(host);
        // In BANNER mode the container must stay hidden until the coin is tapped, as the GONE
        // check below confirms.
        host.initShopFragment(shopContainer, ShopProvider.ProvideFor.BANNER);
        TitleBar titleBar = TitleBar_.builder().build();
        // The title bar is added straight over the content, so its coin is on screen for the tap.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, titleBar).commitNow();
        AppDriver.idle(500);
        assertEquals(View.GONE, shopContainer.getVisibility());

        ScreenViews.tap(titleBar.getView().findViewById(R.id.coinTextView));
        AppDriver.idle(2500);

        assertEquals(View.VISIBLE, shopContainer.getVisibility());
        String buttons = ScreenViews.texts(shopContainer.findViewById(R.id.buttonsContainer));
        assertTrue(buttons, buttons.contains("€59.99"));
    }

    @Test
    public void theTitleBarsShopButtonOpensTheShopOnAScreenThatPreparedNone() {
        LessonCatalogueActivity_ catalogue = AppDriver.start(LessonCatalogueActivity_.class,
                LessonCatalogueActivity_.intent(AppDriver.app()).get(), 1500);
        // No shop exists before the tap, so the tap itself has to build and show one.
        assertNull(catalogue.getShop());

        ScreenViews.tap(catalogue.findViewById(R.id.toShopButton));
        AppDriver.idle(3000);

        View shopContainer = catalogue.findViewById(R.id.shopContainer);
        assertEquals(View.VISIBLE, shopContainer.getVisibility());
        assertTrue(catalogue.shopIsOnScreen());
        String buttons = ScreenViews.texts(shopContainer.findViewById(R.id.buttonsContainer));
        assertTrue(buttons, buttons.contains("€59.99"));
        assertFalse(AppDriver.app().getUser_2().getState().getPayment().isProStatus());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLessonListsShopShowsItsProductsOnButtonsAndCardsWholeInTheWindow() {
        LessonListActivity_ list = LessonPages.lessonList();
        ScreenViews.tap(list.findViewById(R.id.toShopButton));
        AppDriver.idle(3000);
        View shop = list.findViewById(R.id.shopContainer);
        View window = list.getWindow().getDecorView();
        // The shop lies within the window, not pushed below its edge.
        assertTrue(ScreenViews.shownWithin(window, shop));

        // Each product card stands on its card's colour, its words readable there.
        for (TextView offer : ScreenViews.withText(shop, "Special offer")) {
            // Climbs to the product card from its "Special offer" label, then goes down to
            // cardRoot for the background.
            View card = ScreenViews.ancestor(offer, ShopProductCardView.class).findViewById(R.id.cardRoot);
            ScreenViews.scrollTo(card);
            AppDriver.idle(100);
            Bitmap screen = ScreenViews.picture(shop, "shop-offer-card");
            int behind = ScreenViews.behind(screen, card);
            assertTrue(ScreenViews.readable(((TextView) card.findViewById(R.id.footer)).getCurrentTextColor(), behind));
            // The label is checked against the colour behind its own parent, which can differ from
            // the card's fill.
            assertTrue(ScreenViews.readable(offer.getCurrentTextColor(), ScreenViews.behind(screen, (View) offer.getParent())));
        }
        // Each product's button is whole in the window, with its frame or fill drawn, its title readable.
        int density = Math.round(list.getResources().getDisplayMetrics().density);
        for (int id : new int[]{R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour}) {
            View button = shop.findViewById(id).findViewById(R.id.buttonRoot);
            ScreenViews.scrollTo(button);
            AppDriver.idle(100);
            assertTrue(ScreenViews.shownWhole(button));
            Bitmap screen = ScreenViews.picture(shop, "shop-product-buttons");
            int[] at = new int[2];
            button.getLocationInWindow(at);
            // A white pixel there would mean neither a frame nor a fill was drawn.
            assertTrue(screen.getPixel(at[0] + density, at[1] + button.getHeight() / 2) != Color.WHITE);
            TextView title = button.findViewById(R.id.buttonTitle);
            assertTrue(ScreenViews.readable(title.getCurrentTextColor(), ScreenViews.behind(screen, button)));
        }

        // The last one takes a double tap: the looper runs up to the first tap's click (the store's
        // sheet opens; the stand-in's instant answer waits, as a real sheet's would) before the second
        // comes. The store opens one purchase flow, and the unpaid store cancels it.
        View last = shop.findViewById(R.id.buttonFour).findViewById(R.id.buttonRoot);
        // purchaseFlows is a static count of purchase flows opened. Its value is kept first, so
        // only flows from this test are counted.
        int flows = BillingClient.purchaseFlows;
        ScreenViews.tap(last);
        // Main-looper tasks run one at a time until a flow opens. The cap of 50 keeps the loop
        // finite; if no flow opens, the count check below fails.
        for (int i = 0; i < 50 && BillingClient.purchaseFlows == flows; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // This second tap arrives while the first purchase flow is already open.
        ScreenViews.tap(last);
        AppDriver.idle(1000);
        // Exactly one new flow means the second tap started no purchase of its own.
        assertEquals(1, BillingClient.purchaseFlows - flows);
        assertTrue(purchaseCancelledPopup().contains(list.getString(R.string.try_pro_popup_title)));
        assertFalse(AppDriver.app().getUser_2().getState().getPayment().isProStatus());
    }
}
