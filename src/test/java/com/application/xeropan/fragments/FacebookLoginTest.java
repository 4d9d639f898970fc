package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.models.dto.UserDTO;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import server.BackendServer;

/** Login with Facebook from the onboarding's login page, on to the backend's login. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /**
     * On a device the SDK's init provider, declared in the app's manifest, starts it with the
     * process; Robolectric creates no manifest provider at start, so it is created here from the
     * manifest's declaration.
     */
    @Before
    public void startTheFacebookSdk() {
        startTheSdk();
    }

    public static void startTheSdk() {
        ProviderInfo declared = AppDriver.app().getPackageManager().resolveContentProvider("com.application.xeropan.FacebookInitProvider", 0);
        assertNotNull("the manifest declares no Facebook init provider", declared);
        Robolectric.buildContentProvider(FacebookInitProvider.class).create(declared);
        assertTrue(FacebookSdk.isInitialized());
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void aUserLogsInWithFacebook() {
        StartFragment start = AppDriver.onboarding(AppDriver.launcher());
        Activity splash = start.getActivity();
        OnboardingTest.clickSpan(start.getView().findViewById(R.id.newStartClickableHint));
        AppDriver.idle(300);
        OnboardingTest.tap(start.getView().findViewById(R.id.uxFacebookLoginButton));
        OnboardingTest.consent();

        answerTheLogin(splash, "fb-learner");

        UserDTO user = AppDriver.awaitUser();
        assertEquals("fb-learner", user.getFacebookId());
        // A new account: the onboarding's language and level choice comes next.
        assertFalse(user.isRegistered());
        assertFalse(user.shouldDisplayAuth());
    }

    /** Facebook's login screen, started by the activity, answers as it does for the user (the token's account) who accepts. */
    public static void answerTheLogin(Activity activity, String account) {
        ShadowActivity.IntentForResult login = null;
        for (int i = 0; i < 30 && login == null; i++) {
            AppDriver.idle(100);
            login = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull("Facebook's login screen was not started", login);
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        Bundle asked = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY);
        asked.setClassLoader(LoginClient.Request.class.getClassLoader());
        LoginClient.Request request = asked.getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken(account, request.getApplicationId(), "1001",
                request.getPermissions(), Collections.emptyList(), Collections.emptyList(), null, null, null, null);
        Bundle result = new Bundle();
        result.putParcelable(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        Shadows.shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtras(result));
    }
}
