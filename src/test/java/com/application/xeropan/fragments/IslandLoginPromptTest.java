/*
 * Robolectric tests of the login prompt that the island (GameActivity_) shows a returning trial
 * user, against a backend started once for the class. The prompt helper finds
 * IslandLoginRecommendationFragment among the island pages' child fragments. The tests check its
 * footer link, its close icon and its layout under a German interface. Google's sign-in is
 * answered with an intent built by hand, and the linked user is then checked.
 */
package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.UserDTO;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;

/** The island's login prompt for a user without a login: Google links the trial account. */
@RunWith(RobolectricTestRunner.class)
public class IslandLoginPromptTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void aTrialUserSignsInWithGoogleFromTheIslandsPromptAndKeepsTheAccount() {
        UserDTO trial = AppDriver.returningTrialUser();
        GameActivity_ game = AppDriver.island(2000);
        IslandLoginRecommendationFragment prompt = prompt(game);
        View loginRoot = prompt.getView().findViewById(R.id.loginRoot);
        View google = prompt.getView().findViewById(R.id.uxGoogleLoginButton);
        assertFalse("the prompt has no description", ((TextView) prompt.getView().findViewById(R.id.description)).getText().toString().isEmpty());
        // The prompt opens with Facebook's button inside loginRoot, while Google's still lies
        // beyond it.
        assertTrue("the prompt did not open on its buttons", ScreenViews.shownWithin(loginRoot, prompt.getView().findViewById(R.id.uxFacebookLoginButton)));
        // Google is the last button here: the footer's link reveals it.
        assertFalse(ScreenViews.shownWithin(loginRoot, google));
        // performClick is called without a scroll; it returns true only if the link's listener
        // ran.
        assertTrue(prompt.getView().findViewById(R.id.footerText).performClick());
        AppDriver.idle(1000);
        assertTrue("the footer's link did not reveal Google's button", ScreenViews.shownWithin(loginRoot, google));
        assertEquals("Login with Google", ((TextView) google.findViewById(R.id.buttonTitle)).getText().toString());
        assertTrue(google.findViewById(R.id.uxButtonRoot).performClick());
        AppDriver.idle(1000);

        // The sign-in is started for a result, so it is answered with an account extra and a
        // success status extra.
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("Google's sign-in was not started", signIn);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        Intent account = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account("islander@example.com", "com.google")))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        Shadows.shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, account);

        // Polls for up to 60 x 50 ms = 3 s until the backend's link sets the Google id; past that,
        // the assertions below report it.
        for (int i = 0; i < 60 && AppDriver.app().getUser_2().getGooglePlusId() == null; i++) {
            AppDriver.idle(50);
        }
        UserDTO user = AppDriver.app().getUser_2();
        assertEquals("islander@example.com", user.getGooglePlusId());
        assertEquals("the trial account was not kept", trial.getId(), user.getId());
        assertFalse(user.shouldDisplayAuth());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCloseIconFoldsThePromptAwayWithItsButtons() {
        AppDriver.returningTrialUser();
        GameActivity_ game = AppDriver.island(2000);
        View prompt = prompt(game).getView();
        View loginRoot = prompt.findViewById(R.id.loginRoot);
        // "Log in to keep your progress" reads on the island.
        TextView description = prompt.findViewById(R.id.description);
        // readable compares the text colour with the pixels drawn behind the description in the
        // rendered prompt.
        assertTrue(ScreenViews.readable(description.getCurrentTextColor(), ScreenViews.behind(ScreenViews.picture(prompt, "island-login-prompt"), description)));
        assertTrue(ScreenViews.shownWithin(loginRoot, prompt.findViewById(R.id.closeIconContainer)));
        ScreenViews.tap(prompt.findViewById(R.id.closeIconContainer));
        AppDriver.idle(1000);

        // The close icon folds loginRoot down to zero height.
        assertEquals(0, loginRoot.getHeight());
        assertFalse("the login buttons stay after the close", ScreenViews.shownWithin(loginRoot, prompt.findViewById(R.id.uxFacebookLoginButton)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFootersLinkReadsOnTheIslandUncoveredAndRevealsTheLastButton() {
        AppDriver.returningTrialUser();
        GameActivity_ game = AppDriver.island(2000);
        View prompt = prompt(game).getView();
        TextView link = prompt.findViewById(R.id.footerText);
        View school = prompt.findViewById(R.id.uxDktLoginButton);
        ScreenViews.scrollTo(link);
        AppDriver.idle(300);
        // The link must be whole after the scroll, not cut off at an edge.
        assertTrue(ScreenViews.shownWhole(link));
        assertTrue(ScreenViews.readable(link.getCurrentTextColor(), ScreenViews.behind(ScreenViews.picture(prompt, "island-login-prompt-link"), link)));
        assertTrue(link.isShown() && school.isShown());
        // The screen rectangles of the link and the school's button must not overlap.
        assertFalse("the school's button covers the link", Rect.intersects(onScreen(link), onScreen(school)));
        ScreenViews.tap(link);
        AppDriver.idle(1000);
        assertTrue(ScreenViews.shownWithin(prompt.findViewById(R.id.loginRoot), prompt.findViewById(R.id.uxGoogleLoginButton)));
    }

    @Test
    public void aUserWithAGermanInterfaceReachesTheIslandAndItsPrompt() {
        AppDriver.returningTrialUser();
        // As the settings' language list applies the chosen interface language.
        AppDriver.app().changeLocale("de");
        GameActivity_ game = AppDriver.island(2000);

        assertEquals("de", AppDriver.app().getAppLocale());
        View prompt = prompt(game).getView();
        // Google leaves its row under Facebook for the top row; the school's button becomes the last.
        View facebook = prompt.findViewById(R.id.uxFacebookLoginButton);
        View google = prompt.findViewById(R.id.uxGoogleLoginButton);
        assertTrue(ScreenViews.shownWithin(prompt.findViewById(R.id.loginRoot), google));
        // With German texts the buttons are laid out differently; overlapping screen rectangles
        // would mean that Google sits on Facebook.
        assertFalse("Google's button lies over Facebook's", Rect.intersects(onScreen(facebook), onScreen(google)));
        String thematics = ScreenViews.texts(game.findViewById(R.id.thematicContainer));
        // All the container's texts form the failure message, so they show when the check fails.
        assertTrue(thematics, thematics.contains("Greetings"));
    }

    private static Rect onScreen(View view) {
        // getLocationOnScreen fills x and y; adding the size gives the bounds. For example, (40,
        // 300) with 200x48 gives Rect(40, 300, 240, 348).
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static IslandLoginRecommendationFragment prompt(GameActivity_ game) {
        // Only one level of child fragments under each added page is searched, and with several
        // matches the last one wins.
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
