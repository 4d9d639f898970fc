/*
 * Launches the app as the launcher does and checks two ways out of the splash screen. A new user
 * reaches the onboarding, while an app below the store's minimum version stays on the update
 * panel, whose button opens the store page. The backend is started once per class, and
 * AppDriver.endTest runs after each test.
 */
package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.application.xeropan.fragments.StartFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void aNewUserLandsOnTheOnboarding() {
        assertTrue(AppDriver.onboarding(AppDriver.launcher()).isVisible());
    }

    @Test
    public void anAppBelowTheStoresMinimumVersionStaysOnTheUpdatePanelWhoseButtonOpensTheStore() {
        // The versions object is changed in place, so the finally block restores its minimum even
        // when an assertion fails.
        JsonObject versions = AppDriver.storeVersions();
        versions.addProperty("minimum", "4.1.0");
        try {
            SplashActivity_ splash = AppDriver.start(SplashActivity_.class, AppDriver.launcher(), 3000);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.updateContainer).getVisibility());
            // No StartFragment shows that the splash did not move on past the update panel.
            assertFalse(splash.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof StartFragment));

            ScreenViews.tap(splash.findViewById(R.id.updateButton));
            AppDriver.idle(100);
            Intent store = Shadows.shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The market URI names this app's own package, so the update button leads to its store
            // listing.
            assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
        } finally {
            versions.addProperty("minimum", "4.0.91");
        }
    }
}
