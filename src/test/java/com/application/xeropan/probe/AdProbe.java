package com.application.xeropan.probe;

import android.app.Activity;
import android.content.Intent;

import com.application.xeropan.AdvertisementActivity_;
import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.models.dto.AdvertisementDTO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdProbe {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppDriver.returningTrialUser();
        Intent intent = AdvertisementActivity_.intent(AppDriver.app()).advertisement(new AdvertisementDTO()).title("Saying hello").runOutTimeAdvertisement(false).get();
        AdvertisementActivity_ ad = AppDriver.start(AdvertisementActivity_.class, intent, 4000);
        StringBuilder sb = new StringBuilder();
        ShopProbe.texts(ad.getWindow().getDecorView(), sb);
        System.out.println("PROBE ad texts: " + sb);
        ad.findViewById(R.id.proButton).performClick();
        android.view.View b = ad.findViewById(R.id.proButton);
        System.out.println("PROBE proButton " + b);
        AppDriver.idle(1000);
        System.out.println("PROBE finishing " + ad.isFinishing() + " result " + Shadows.shadowOf(ad).getResultCode());
    }
}
