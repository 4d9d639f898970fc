package com.application.xeropan;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.application.xeropan.fragments.StartFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void aNewUserLandsOnTheOnboarding() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class, launcher).setup().get();
        boolean onboarding = false;
        for (int i = 0; i < 50 && !onboarding; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
                onboarding |= fragment instanceof StartFragment && fragment.isVisible();
            }
        }
        assertTrue(onboarding);
    }
}
