package com.application.xeropan.probe;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.fragments.IslandShopFragment_;
import com.application.xeropan.fragments.UxShopFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShopProbe {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppDriver.returningTrialUser();
        com.application.xeropan.core.XActivity_ host = AppDriver.start(com.application.xeropan.core.XActivity_.class, new Intent(AppDriver.app(), com.application.xeropan.core.XActivity_.class), 500);
        UxShopFragment shop = IslandShopFragment_.builder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();
        AppDriver.idle(1000);
        shop.handleOnScreenState(true);
        AppDriver.idle(3000);
        StringBuilder sb = new StringBuilder();
        texts(shop.getView(), sb);
        System.out.println("PROBE texts: " + sb);
        host.findViewById(R.id.buttonOne).findViewById(R.id.buttonRoot).performClick();
        AppDriver.idle(3000);
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) { System.out.println("PROBE fragment " + f); }
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("PROBE dialog " + d + (d != null ? " showing " + d.isShowing() : ""));
        if (d != null && d.getWindow() != null) { StringBuilder t = new StringBuilder(); texts(d.getWindow().getDecorView(), t); System.out.println("PROBE dialog texts " + t); }
        System.out.println("PROBE user pro: " + AppDriver.app().getUser_2().getState().getPayment().isProStatus());
    }
}
