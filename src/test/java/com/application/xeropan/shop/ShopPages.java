package com.application.xeropan.shop;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.android.Settings;
import com.application.xeropan.core.XActivity_;
import com.application.xeropan.fragments.IslandShopFragment_;
import com.application.xeropan.fragments.UxShopFragment;

/** The shop as its tests open it in a bare screen (XActivity_), against the unpaid stand-in store. */
public final class ShopPages {

    private ShopPages() {
    }

    /** The island's shop page, added as the island's pager adds it and shown as its page change shows it. */
    public static UxShopFragment shopPage(XActivity_ host) {
        UxShopFragment page = IslandShopFragment_.builder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AppDriver.idle(300);
        page.handleOnScreenState(true);
        AppDriver.idle(2000);
        return page;
    }

    /** Buys the page's best deal: the stand-in store cancels it, which brings the backend's sale. */
    public static void cancelledPurchase(UxShopFragment page) {
        ScreenViews.scrollTo(page.getView().findViewById(R.id.buttonOne));
        ScreenViews.tap(page.getView().findViewById(R.id.buttonOne).findViewById(R.id.buttonRoot));
        AppDriver.idle(1000);
    }

    /** A returning trial user cancels a purchase in the shop: the server then has the sale's pop-up for the island. */
    public static void cancelledPurchaseOfAReturningUser() {
        AppDriver.returningTrialUser();
        introsSeen();
        cancelledPurchase(shopPage(AppDriver.start(XActivity_.class, new Intent(AppDriver.app(), XActivity_.class), 100)));
    }

    /** The island's intros, seen in an earlier session: the island asks the server for its notification. */
    public static void introsSeen() {
        Settings settings = AppDriver.app().getSettings();
        settings.set4_0IntroCompleted(true);
        settings.set4_0_PronunciationShown(true);
        settings.setWelcomeGermanShown(true);
        settings.setWelcomeEsFrShown(true);
    }

    /** An empty container over the screen, such as a screen gives its slide-up shop. */
    public static FrameLayout container(XActivity_ host) {
        FrameLayout container = new FrameLayout(host);
        host.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }
}
