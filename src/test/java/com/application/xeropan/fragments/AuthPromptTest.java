/*
 * Robolectric tests that take a returning trial user through the Google login prompts, against a
 * backend that is started once for the class. Each test gets its user from AppDriver and opens a
 * screen: the own profile's friends tab, or the class room onboarding. It taps the Google button,
 * answers the sign-in through AppDriver.signInWithGoogle and then checks the user the app now
 * holds. The helpers find the AuthFragment anywhere in a fragment tree (find, friendsPrompt) and
 * fetch a class from the backend synchronously (classByCode).
 */
package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ClassRoomOnboardingActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.SingletonBeans;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.ProfileTest;
import com.application.xeropan.profile.fragment.UxFriendsFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The login prompts that an unregistered (trial) user meets: Google links the trial account. */
@RunWith(RobolectricTestRunner.class)
public class AuthPromptTest {

    /**
     * JUnit runs this once, before the class's first test, rather than before each test.
     */
    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /**
     * JUnit runs this after every test, even one whose assertion failed.
     */
    @After
    public void endTest() {
        AppDriver.endTest();
    }

    /**
     * A 360x640 dp screen at xxhdpi fixes the layout, so it is settled which buttons fit before
     * scrolling.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTrialUserSignsInWithGoogleFromTheProfilesPrompt() {
        // The trial user is kept so that its id can be compared after the sign-in.
        UserDTO trial = AppDriver.returningTrialUser();
        FragmentActivity island = ProfileTest.ownProfile();
        View prompt = friendsPrompt(island);
        // The Google button is a compound view: its title sits in buttonTitle and its clickable
        // part is uxButtonRoot.
        assertEquals("Login with Google", ((TextView) prompt.findViewById(R.id.uxGoogleLoginButton).findViewById(R.id.buttonTitle)).getText().toString());
        View google = prompt.findViewById(R.id.uxGoogleLoginButton).findViewById(R.id.uxButtonRoot);
        ScreenViews.scrollTo(google);
        ScreenViews.tap(google);
        // The wait lets the tap start the sign-in before AppDriver answers it with the account.
        AppDriver.idle(1000);
        AppDriver.signInWithGoogle(island, "profiler@example.com");

        UserDTO user = AppDriver.app().getUser_2();
        assertEquals("profiler@example.com", user.getGooglePlusId());
        // An equal id shows that the Google account was linked onto the trial account, not made
        // into a new one.
        assertEquals("the trial account was not kept", trial.getId(), user.getId());
        // Once linked, the user no longer needs a login prompt.
        assertFalse(user.shouldDisplayAuth());
    }

    @Test
    public void aGoogleAccountOfAnotherUserIsSwitchedToAfterTheUserAgrees() {
        UserDTO owner = AppDriver.returningTrialUser();
        AppDriver.<UserDTO>await(cb -> WebServerService_.getInstance_(AppDriver.app()).login("google", "owner@example.com", "fcm",
                "android-id", "device", "en", null, false, false, null, null, null, false, cb));
        // A second trial user is then set up on the device, so the same Google account now belongs
        // to someone else.
        AppDriver.returningTrialUser();
        FragmentActivity island = ProfileTest.ownProfile();
        // Here the AuthFragment is found wherever it sits in the profile's fragment tree, and the
        // tap helper asserts that the click was handled.
        tap(find(island.getSupportFragmentManager(), AuthFragment.class).getView().findViewById(R.id.uxGoogleLoginButton));
        AppDriver.signInWithGoogle(island, "owner@example.com");

        // The app asks whether to switch; the user agrees, picks the account again and the app restarts as its owner.
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's texts also serve as the failure message, which shows what the dialog said
        // instead.
        assertTrue(ScreenViews.texts(ask.getWindow().getDecorView()), ScreenViews.texts(ask.getWindow().getDecorView())
                .contains("This account belongs to another user. Switch to that user?"));
        AppDriver.untilTheProcessExits(() -> {
            ScreenViews.tap(ask.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
            AppDriver.idle(500);
            AppDriver.signInWithGoogle(island, "owner@example.com");
            AppDriver.idle(1000);
        });
        // After the restart the app's user is the owner, not the second trial user.
        assertEquals(owner.getId(), AppDriver.app().getUser_2().getId());
        Intent next = Shadows.shadowOf(AppDriver.app()).getNextStartedActivity();
        // Started intents are drained until one targets SplashActivity_. An intent with no
        // component counts as null and is skipped; if none matches, next ends as null.
        while (next != null && !SplashActivity_.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = Shadows.shadowOf(AppDriver.app()).getNextStartedActivity();
        }
        assertNotNull("the splash was not restarted", next);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFriendsPromptRevealsItsLastButtonAndFoldsAwayWithItsButtons() {
        AppDriver.returningTrialUser();
        View prompt = friendsPrompt(ProfileTest.ownProfile());
        View loginRoot = prompt.findViewById(R.id.profileLoginRoot);
        ViewGroup buttons = prompt.findViewById(R.id.buttonContainer);
        // The container's last child is the button that starts hidden below the fold of loginRoot.
        View last = buttons.getChildAt(buttons.getChildCount() - 1);
        assertFalse(ScreenViews.shownWithin(loginRoot, last));
        ScreenViews.scrollTo(prompt.findViewById(R.id.footerText));
        // Tapping the footer's link expands the prompt until its last button is inside loginRoot.
        ScreenViews.tap(prompt.findViewById(R.id.footerText));
        AppDriver.idle(1000);
        assertTrue("the footer's link did not reveal the last button", ScreenViews.shownWithin(loginRoot, last));

        ScreenViews.scrollTo(prompt.findViewById(R.id.closeButton));
        ScreenViews.tap(prompt.findViewById(R.id.closeButton));
        AppDriver.idle(1000);
        // Closing folds loginRoot to zero height, so even the first button no longer shows within
        // it.
        assertEquals(0, loginRoot.getHeight());
        assertFalse("the login buttons stay after the close", ScreenViews.shownWithin(loginRoot, buttons.getChildAt(0)));
    }

    @Test
    public void aTrialUserJoiningAClassSignsInWithGoogleFromTheNameChoosersSheet() {
        UserDTO trial = AppDriver.returningTrialUser();
        // The class is fetched from the backend by its code and awaited, as the onboarding intent
        // needs it.
        ClassRoomDTO classRoom = classByCode("ABC123");
        // As the island opens it for a user whom the backend asks to choose a name.
        Intent intent = ClassRoomOnboardingActivity_.intent(AppDriver.app()).classRoom(classRoom).student(null)
                .isNameChooserAndLoginNeeded(true).get();
        ClassRoomOnboardingActivity_ onboarding = AppDriver.start(ClassRoomOnboardingActivity_.class, intent, 300);
        // The login sheet is a view inside the onboarding's layout, not a dialog; it slides in by
        // its translationY.
        AuthBottomSheet sheet = onboarding.findViewById(R.id.authDialog);
        ScreenViews.scrollTo(onboarding.findViewById(R.id.loginButton));
        ScreenViews.tap(onboarding.findViewById(R.id.loginButton));
        AppDriver.idle(1000);
        // A translation within 0.5 px of zero means the sheet has slid all the way in.
        assertEquals("the login sheet did not slide in", 0f, sheet.getTranslationY(), 0.5f);
        assertEquals("Login with Google", ((TextView) sheet.findViewById(R.id.uxGoogleLoginButton).findViewById(R.id.buttonTitle)).getText().toString());
        assertTrue("the sheet's button is not on its card", ScreenViews.shownWithin(sheet.findViewById(R.id.contentRoot), sheet.findViewById(R.id.uxGoogleLoginButton)));
        ScreenViews.tap(sheet.findViewById(R.id.uxGoogleLoginButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(1000);
        AppDriver.signInWithGoogle(onboarding, "pupil@example.com");
        AppDriver.idle(500);

        UserDTO user = AppDriver.app().getUser_2();
        assertEquals("pupil@example.com", user.getGooglePlusId());
        // As on the profile, the trial account's id must survive the Google link.
        assertEquals(trial.getId(), user.getId());
        // A student set on the app means the class was joined after the login.
        assertNotNull("the class was not joined", AppDriver.app().getStudent());
        assertTrue("the topics are not shown", ((ViewGroup) onboarding.findViewById(R.id.topInterestChooser)).getChildCount() > 0);
    }

    /** The login prompt on the own profile's friends tab, which the user has tapped. */
    private static View friendsPrompt(FragmentActivity island) {
        ProfileTest.tab(island, 1);
        return find(find(island.getSupportFragmentManager(), UxFriendsFragment.class).getChildFragmentManager(), AuthFragment.class).getView();
    }

    private static ClassRoomDTO classByCode(String code) {
        return AppDriver.await(cb -> ClassRoomWebServerService_.getInstance_(AppDriver.app()).getClassByCode(code, cb));
    }

    /**
     * A depth-first search that returns the first fragment of the type in the manager's order. It
     * descends only into added fragments, because getChildFragmentManager throws for a fragment
     * that is not attached. It returns null when nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inside = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    private static void tap(View button) {
        // performClick returns true only when a click listener ran, so the assertion fails on a
        // dead button.
        assertTrue(button.findViewById(R.id.uxButtonRoot).performClick());
        AppDriver.idle(1000);
    }
}
