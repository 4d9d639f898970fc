package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.SingletonBeans;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.UserDTO;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;

/** The island's login prompt for a user without a login: Google links the trial account. */
@RunWith(RobolectricTestRunner.class)
public class IslandLoginPromptTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void aTrialUserSignsInWithGoogleFromTheIslandsPromptAndKeepsTheAccount() {
        UserDTO trial = AppDriver.returningTrialUser();
        GameActivity_ game = AppDriver.island(2000);
        IslandLoginRecommendationFragment prompt = prompt(game);
        assertFalse("the prompt has no description", ((TextView) prompt.getView().findViewById(R.id.description)).getText().toString().isEmpty());
        assertEquals("Login with Google", ((TextView) prompt.getView().findViewById(R.id.uxGoogleLoginButton).findViewById(R.id.buttonTitle)).getText().toString());
        assertTrue(prompt.getView().findViewById(R.id.uxGoogleLoginButton).findViewById(R.id.uxButtonRoot).performClick());
        AppDriver.idle(1000);

        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("Google's sign-in was not started", signIn);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        Intent account = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account("islander@example.com", "com.google")))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        Shadows.shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, account);

        for (int i = 0; i < 60 && AppDriver.app().getUser_2().getGooglePlusId() == null; i++) {
            AppDriver.idle(50);
        }
        UserDTO user = AppDriver.app().getUser_2();
        assertEquals("islander@example.com", user.getGooglePlusId());
        assertEquals("the trial account was not kept", trial.getId(), user.getId());
        assertFalse(user.shouldDisplayAuth());
    }

    @Test
    public void aUserWithAGermanInterfaceReachesTheIslandAndItsPrompt() {
        // The session's locale check is a singleton bean: it reads this test's application.
        SingletonBeans.forget();
        AppDriver.returningTrialUser();
        // As the settings' language list applies the chosen interface language.
        AppDriver.app().changeLocale("de");
        GameActivity_ game = AppDriver.island(2000);

        assertEquals("de", AppDriver.app().getAppLocale());
        assertNotNull(prompt(game).getView());
        String thematics = ScreenViews.texts(game.findViewById(R.id.thematicContainer));
        assertTrue(thematics, thematics.contains("Greetings"));
    }

    private static IslandLoginRecommendationFragment prompt(GameActivity_ game) {
        IslandLoginRecommendationFragment prompt = null;
        for (Fragment page : game.getSupportFragmentManager().getFragments()) {
            for (Fragment child : page.isAdded() ? page.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                if (child instanceof IslandLoginRecommendationFragment) {
                    prompt = (IslandLoginRecommendationFragment) child;
                }
            }
        }
        assertNotNull("the island shows no login prompt", prompt);
        return prompt;
    }
}
