package com.application.xeropan;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
