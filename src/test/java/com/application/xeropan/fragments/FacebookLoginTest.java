package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.models.dto.UserDTO;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.BackendServer;

/** Login with Facebook from the onboarding's login page, on to the backend's login. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    private SplashActivity_ splash;
    private StartFragment start;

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
        ProviderInfo declared = AppDriver.app().getPackageManager().resolveContentProvider("com.application.xeropan.FacebookInitProvider", 0);
        assertNotNull("the manifest declares no Facebook init provider", declared);
        Robolectric.buildContentProvider(FacebookInitProvider.class).create(declared);
        assertTrue(FacebookSdk.isInitialized());
    }

    @Test
    public void aUserLogsInWithFacebook() {
        splash = Robolectric.buildActivity(SplashActivity_.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (int i = 0; i < 50 && start == null; i++) {
            AppDriver.idle(100);
            for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof StartFragment && fragment.isVisible()) {
                    start = (StartFragment) fragment;
                }
            }
        }
        assertNotNull("the onboarding did not open", start);
        clickSpan(start.getView().findViewById(R.id.newStartClickableHint));
        AppDriver.idle(300);
        tap(start.getView().findViewById(R.id.uxFacebookLoginButton));
        consent();

        // Facebook's login screen answers as it does for the user who accepts.
        ShadowActivity.IntentForResult login = null;
        for (int i = 0; i < 30 && login == null; i++) {
            AppDriver.idle(100);
            login = Shadows.shadowOf(splash).getNextStartedActivityForResult();
        }
        assertNotNull("Facebook's login screen was not started", login);
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        Bundle asked = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY);
        asked.setClassLoader(LoginClient.Request.class.getClassLoader());
        LoginClient.Request request = asked.getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("fb-learner", request.getApplicationId(), "1001",
                request.getPermissions(), Collections.emptyList(), Collections.emptyList(), null, null, null, null);
        Bundle result = new Bundle();
        result.putParcelable(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        Shadows.shadowOf(splash).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtras(result));

        for (int i = 0; i < 60 && AppDriver.app().getUser_2() == null; i++) {
            AppDriver.idle(50);
        }
        UserDTO user = AppDriver.app().getUser_2();
        assertNotNull("the backend's login did not answer", user);
        assertEquals("fb-learner", user.getFacebookId());
        assertTrue(user.isRegistered());
        assertFalse(user.shouldDisplayAuth());
    }

    /** The consent dialog: accept all. */
    private static void consent() {
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue("no consent dialog", consent.isShowing());
        ViewGroup items = consent.findViewById(R.id.checkBoxContainer);
        items.getChildAt(items.getChildCount() - 1).findViewById(R.id.checkBox).performClick();
        tap(consent.findViewById(R.id.nextButton));
    }

    private static void tap(View button) {
        assertTrue(button.findViewById(R.id.uxButtonRoot).performClick());
        AppDriver.idle(200);
    }

    private static void clickSpan(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        spans[0].onClick(text);
    }
}
