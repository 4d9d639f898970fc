package com.application.xeropan.probe;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.game.GameActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IslandProbe {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void probe() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        System.out.println("PROBE shop page: " + island.getShopFragment());
        island.findViewById(R.id.shopButton).performClick();
        AppDriver.idle(3000);
        System.out.println("PROBE shop page: " + island.getShopFragment());
        StringBuilder sb = new StringBuilder();
        if (island.getShopFragment() != null && island.getShopFragment().getView() != null) ShopProbe.texts(island.getShopFragment().getView().findViewById(R.id.buttonsContainer), sb);
        System.out.println("PROBE texts: " + sb);
    }
}
