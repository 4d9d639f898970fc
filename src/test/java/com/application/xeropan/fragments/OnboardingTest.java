/*
 * Robolectric tests that drive the app's first start through the splash activity's start fragment
 * against a local backend server, which is started once for the class and stopped in some tests to
 * force failures. Each test launches the fragment, which sets the shared splash and start fields,
 * then taps through the screens with helpers that look views up in the start fragment's view and
 * idle the main looper afterwards. When the flow moves to a new fragment in the login container,
 * start must be reassigned or later lookups search the old view. Started activities are read from
 * the splash's shadow, and dialogs are read from the latest shown dialog.
 */
package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.UxDialogSimpleItemView;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.TimeZone;

import server.BackendServer;

/** The first start: from the launcher through the onboarding to a trial account and the island. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * The activity that hosts start; started intents and results are read from its shadow. It is
     * set only by launch.
     */
    private SplashActivity_ splash;
    /**
     * Every view(id) lookup searches this fragment's view, so it is reassigned whenever the
     * onboarding replaces the fragment in the login container.
     */
    private StartFragment start;

    /**
     * Runs once before any test of the class; the tests that stop the server start it again on the
     * same port.
     */
    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void endTest() {
        AppDriver.endTest();
    }

    /** Starts the app from the launcher. */
    private void launch() {
        launch(AppDriver.launcher());
    }

    private void launch(Intent intent) {
        // The cast below needs the fragment to be hosted by the splash, so the intent must lead
        // there or a ClassCastException is thrown.
        start = AppDriver.onboarding(intent);
        splash = (SplashActivity_) start.getActivity();
    }

    @Test
    public void aNewUserGoesThroughTheOnboardingToATrialAccountAndTheIsland() {
        launch();
        toTheLevelChooser();
        // The trial account is created by the basic-level start, and awaitUser then waits for it.
        tap(view(R.id.startWithBasicLevelButton));
        UserDTO user = AppDriver.awaitUser();
        assertTrue(user.isRegistered());
        assertTrue(user.shouldDisplayAuth());
        // The token kept by the app must be the new user's own.
        assertEquals(user.getAccessToken(), AppDriver.app().getAccessToken());
        // The default is true, so this only passes when the extra is present and set to false.
        assertFalse(toTheIsland().getBooleanExtra("fromSplashScreen", true));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anotherCourseChosenAfterGoingBackShowsOneDotForEachOfItsLevels() {
        launch();
        toTheLevelChooser();
        // Two back taps, each given a second to settle, lead back from the level chooser to the
        // language list.
        ScreenViews.tap(view(R.id.backButtonContainer));
        AppDriver.idle(1000);
        ScreenViews.tap(view(R.id.backButtonContainer));
        AppDriver.idle(1000);
        // get(0) throws when no view in the list shows "German".
        ScreenViews.tap(ScreenViews.withText(view(R.id.languageRecyclerView), "German").get(0));
        AppDriver.idle(500);
        tap(view(R.id.careerGoalButton));
        // The manual label opens the level chooser whose dots are counted below.
        ScreenViews.tap(view(R.id.chooseLevelManualLabel));
        AppDriver.idle(1500);
        ViewGroup dots = (ViewGroup) view(R.id.dotRoot);
        assertTrue(dots.isShown());
        assertEquals("German has seven levels", 7, dots.getChildCount());
    }

    /** The pro offer passed by its hint (then going on for free confirmed), the story skipped: the island's intent. */
    private Intent toTheIsland() {
        // Both clicks below go to the same hint: the first passes the offer and the second
        // confirms going on for free, with idles in between so each screen can settle.
        TextView skip = view(R.id.proOfferButton).findViewById(R.id.clickableHint);
        clickSpan(skip);
        AppDriver.idle(300);
        clickSpan(skip);
        AppDriver.idle(500);
        // The offer must be recorded as shown while the user stays without pro.
        assertTrue(AppDriver.app().getSettings().isOnBoardingProOfferShown());
        assertFalse(AppDriver.app().getUser_2().isPro());
        clickSpan(view(R.id.storyButton).findViewById(R.id.clickableHint));
        AppDriver.idle(300);

        // Robolectric removes the intent it returns, so a second call would not return the same
        // start.
        Intent game = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull("the island was not started", game);
        assertEquals(GameActivity_.class.getName(), game.getComponent().getClassName());
        return game;
    }

    @Test
    public void outsideTheEuTheStartAsksNoConsentAndOptsTheUserIn() {
        // The default zone is restored in the finally block, so later tests in the same JVM do not
        // run in New York time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            launch();
            tap(view(R.id.newStartButton));
            // Outside the EU the start tap goes straight to the language list, with no dialog at
            // all.
            assertNull("a consent dialog", ShadowDialog.getLatestDialog());
            assertTrue(view(R.id.languageRecyclerView).isShown());
            // Both the system and marketing options are on although no consent was asked.
            assertTrue(AppDriver.app().getSettings().getUserOptionInSystem());
            assertTrue(AppDriver.app().getSettings().getUserOptionInMarketing());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aReturningUserGoesFromTheLauncherStraightToTheIsland() {
        UserDTO user = AppDriver.returningTrialUser();
        Intent game = AppDriver.afterSplash();
        assertEquals(GameActivity_.class.getName(), game.getComponent().getClassName());
        // The default is false, so this passes only when the extra is present and true.
        assertTrue(game.getBooleanExtra("fromSplashScreen", false));
        assertEquals(user.getId(), AppDriver.app().getUser_2().getId());
    }

    @Test
    public void thePlacementTestRecommendsTheLevelOfTheTrialAccount() {
        launch();
        toTheLevelChooser();
        // The placement test button first opens an intro dialog.
        tap(view(R.id.placementTestOnBaseLevelChooser));
        Dialog intro = ShadowDialog.getLatestDialog();
        // get(0) throws when the intro does not show the time instruction.
        ScreenViews.ancestor(ScreenViews.withText(intro.getWindow().getDecorView(),
                splash.getString(R.string.placement_test_time_instruction)).get(0), UxDialogSimpleItemView.class);
        tap(intro.findViewById(R.id.nextButton));
        AppDriver.idle(1000);
        // The started activity is read together with its request, which receiveResult needs to
        // deliver the result below.
        ShadowActivity.IntentForResult test = Shadows.shadowOf(splash).getNextStartedActivityForResult();
        assertNotNull("the placement test did not start", test);
        assertEquals(ContentActivity_.class.getName(), test.intent.getComponent().getClassName());
        // The lesson started is the one with id 20.
        assertEquals(20, ((LessonDTO) test.intent.getSerializableExtra("lesson")).getId());

        // The test (run in ContentActivity) hands back the level that the server recommended.
        Shadows.shadowOf(splash).receiveResult(test.intent, Activity.RESULT_OK, new Intent().putExtra(StartFragment.RECOMMENDED_LEVEL, 2));
        AppDriver.idle(1000);
        // Confirming the chooser must store the recommended level, 2, on the user.
        tap(view(R.id.levelChooserButton));
        assertEquals(Integer.valueOf(2), AppDriver.awaitUser().getUserLevel());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFailedTrialLoginOffersARetry() throws Exception {
        launch();
        toTheLevelChooser();
        // The port is read before the server stops, so that it can be brought back on the same
        // address once the error dialog is checked.
        int port = URI.create(BackendServer.start().getAddress()).getPort();
        BackendServer.start().stop();
        // With the server down, the trial login fails and no user is stored.
        tap(view(R.id.startWithBasicLevelButton));
        AppDriver.idle(1500);
        assertNull(AppDriver.app().getUser_2());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue("no error dialog", error.isShowing());

        // As the phone shows it: its words on its card, below the top of the screen, its buttons in one row.
        Bitmap phone = ScreenViews.phonePicture(splash.getWindow(), error.getWindow(), "error-dialog");
        View content = (View) error.findViewById(R.id.errorTitle).getParent();
        Rect cardAt = ScreenViews.onPhone(error.getWindow(), content);
        int card = ScreenViews.behind(phone, error.getWindow(), content);
        // The card must lie within the screen, its top below the screen's top and its bottom above
        // its foot.
        assertTrue(cardAt.top > 0 && cardAt.bottom < phone.getHeight());
        // Titles and messages are TextViews; each button is a ViewGroup whose first child holds
        // its label.
        for (int id : new int[]{R.id.errorTitle, R.id.errorMessage, R.id.retryButton, R.id.cancelButton, R.id.errorReportButton}) {
            View view = error.findViewById(id);
            TextView words = (TextView) (view instanceof TextView ? view : ((ViewGroup) view).getChildAt(0));
            // Each text must be shown, lie inside the card and be readable in its colour on the
            // card's colour.
            assertTrue(words.getText() + " is not on the card", words.isShown() && cardAt.contains(ScreenViews.onPhone(error.getWindow(), words))
                    && ScreenViews.readable(words.getCurrentTextColor(), card));
            // Each button must show the card's colour behind it and share the retry button's top,
            // keeping all three buttons on one row.
            if (!(view instanceof TextView)) {
                assertEquals(card, ScreenViews.behind(phone, error.getWindow(), view));
                assertEquals(ScreenViews.onPhone(error.getWindow(), error.findViewById(R.id.retryButton)).top, ScreenViews.onPhone(error.getWindow(), view).top);
            }
        }

        // The server comes back on the port read before it stopped, so the retry can reach it.
        BackendServer.main(new String[]{String.valueOf(port)});
        // The ripple around the button hands the tap to its label.
        ScreenViews.tap(((ViewGroup) error.findViewById(R.id.retryButton)).getChildAt(0));
        assertTrue(AppDriver.awaitUser().isRegistered());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFailedLevelSaveAfterALanguageChangeIsRetriedAndTheIslandStarts() throws Exception {
        // A new language to learn was picked in the settings: the splash asks for the level only.
        AppDriver.returningTrialUser();
        // With a pending learned-language change and this flag set, the splash shows only the
        // level chooser.
        AppDriver.app().getSettings().setPendingLearnedLanguageChangeLanguageId("de");
        AppDriver.app().getSettings().setNeedShowLevelChooserForPendingLearnedLanguageChange(true);
        launch();
        // As in the failed trial login, the server is stopped so that saving the level fails.
        int port = URI.create(BackendServer.start().getAddress()).getPort();
        BackendServer.start().stop();
        tap(view(R.id.startWithBasicLevelButton));
        AppDriver.idle(1500);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue("no error dialog", error.isShowing());

        BackendServer.main(new String[]{String.valueOf(port)});
        ScreenViews.tap(((ViewGroup) error.findViewById(R.id.retryButton)).getChildAt(0));
        // Polls for up to 30 times 100 ms, three seconds, until the splash starts an activity.
        Intent game = null;
        for (int i = 0; i < 30 && game == null; i++) {
            AppDriver.idle(100);
            game = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the island was not started", game);
        assertEquals(GameActivity_.class.getName(), game.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aHighLevelAfterAChangeToEnglishMaySwitchTheAppToEnglish() {
        // A learner whose phone speaks Hungarian picked English to learn in the settings: the splash
        // asks for the level only, and a high level offers the app in English.
        AppDriver.returningTrialUser("android-id", "hu");
        // The app runs in Hungarian while English is the new language to learn.
        AppDriver.app().changeLocale("hu");
        AppDriver.app().getSettings().setPendingLearnedLanguageChangeLanguageId("en");
        AppDriver.app().getSettings().setNeedShowLevelChooserForPendingLearnedLanguageChange(true);
        launch();
        ScreenViews.tap(view(R.id.chooseLevelManualLabel));
        AppDriver.idle(1500);
        SeekBar levels = (SeekBar) view(R.id.nativeSeekBar);
        // A tap at the width less the right padding hits the right end of the track, the highest
        // level.
        ScreenViews.tap(levels, levels.getWidth() - levels.getPaddingRight());
        AppDriver.idle(500);
        tap(view(R.id.levelChooserButton));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue("no switch to English offered", offer != null && offer.isShowing());
        // After a tap on the offer's cancel-button title, the app's locale must be English.
        ScreenViews.tap(offer.findViewById(R.id.cancelButtonTitle));
        AppDriver.idle(500);
        assertEquals("en", AppDriver.app().getCurrentLocale());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewUserSignsInWithGoogleThenChoosesLanguageAndLevel() {
        launch();
        // The sheet is checked and returned by openTheLoginSheet.
        View sheet = openTheLoginSheet();
        assertTrue(title(R.id.uxFacebookLoginButton).contains("Facebook"));
        assertTrue(title(R.id.uxGoogleLoginButton).contains("Google"));
        assertTrue(title(R.id.uxDktLoginButton).contains("school"));
        ScreenViews.picture(sheet, "login-sheet");
        ScreenViews.tap(sheet.findViewById(R.id.uxGoogleLoginButton));
        AppDriver.idle(200);
        // Choosing Google opens the consent dialog, which is accepted before the sign-in starts.
        consent();
        AppDriver.idle(500);

        // Play services' sign-in screen answers as it does for the account the user picks.
        AppDriver.signInWithGoogle(splash, "learner@example.com");

        UserDTO user = AppDriver.awaitUser();
        // The account's address is stored as the user's Google id.
        assertEquals("learner@example.com", user.getGooglePlusId());
        // Unlike the trial account of the first test, a signed-in user is not asked to
        // authenticate.
        assertFalse(user.shouldDisplayAuth());
        assertTrue("the consent given was lost", AppDriver.app().getSettings().getUserOptionInSystem());

        // A new account is a new user: the onboarding goes on with the language and level.
        AppDriver.idle(500);
        // The onboarding now runs in a new fragment, so start is reassigned for later view
        // lookups.
        start = (StartFragment) splash.getSupportFragmentManager().findFragmentById(R.id.loginFragment);
        assertEquals(StartFragment.State.LANGUAGE, start.getArguments().get("stateParam"));
        // False, because the start tap and the consent were already done before the sign-in.
        toTheLevelChooser(false);
        tap(view(R.id.startWithBasicLevelButton));
        // Polls for up to three seconds until the signed-in user is registered.
        for (int i = 0; i < 30 && !AppDriver.app().getUser_2().isRegistered(); i++) {
            AppDriver.idle(100);
        }
        assertTrue(AppDriver.app().getUser_2().isRegistered());
        assertEquals("learner@example.com", AppDriver.app().getUser_2().getGooglePlusId());
        // From the beginning is the first island, which shows its thematics.
        GameActivity_ island = AppDriver.start(GameActivity_.class, toTheIsland(), 3000);
        assertFalse(ScreenViews.withText(island.findViewById(R.id.thematicContainer), "Greetings").isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCancelledGoogleSignInLeavesTheLoginButtonsUsable() {
        launch();
        // The start page's header must fit below the top bar before the sheet is opened.
        assertHeaderShownWhole(R.id.textSwitcher, view(R.id.backButtonContainer));
        View sheet = openTheLoginSheet();
        ScreenViews.picture(sheet, "login-sheet-phone");
        ScreenViews.tap(sheet.findViewById(R.id.uxGoogleLoginButton));
        AppDriver.idle(200);
        consent();
        AppDriver.idle(500);

        // The user backs out of Play services' account picker.
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(splash).getNextStartedActivityForResult();
        // The started activity must be Play services' sign-in, whose result is then answered as
        // cancelled with a status extra.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        Shadows.shadowOf(splash).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent()
                .putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        // The failed sign-in gets 2.5 seconds to tear down its loading.
        AppDriver.idle(2500);

        assertNull(AppDriver.app().getUser_2());
        ViewGroup decor = (ViewGroup) splash.getWindow().getDecorView();
        // Only direct children of the decor view are checked for a leftover loading view.
        for (int i = 0; i < decor.getChildCount(); i++) {
            assertFalse("the loading stays over the screen", decor.getChildAt(i) instanceof PulseLoadingView);
        }
        // Each login button's root must be enabled again after the cancel.
        for (int id : new int[]{R.id.uxGoogleLoginButton, R.id.uxFacebookLoginButton, R.id.uxDktLoginButton}) {
            assertTrue(view(id).findViewById(R.id.uxButtonRoot).isEnabled());
        }
    }

    // A phone's screen: on the small default one the level chooser's slider lies below its foot.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPublicAdministrationLinkSignsTheUserInByTheirEmailThenOnboards() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://xeropan.test/open?openKey=908&authentication=mail-1")));
        // The link's authentication value is kept as the public administration token.
        assertEquals("mail-1", AppDriver.app().getSettings().getPublicAdministrationToken());
        tap(view(R.id.newStartButton));
        consent();
        AppDriver.awaitUser();
        assertTrue(AppDriver.app().getUser_2().isPublicAdministrationMember());

        // The public administration page's continue button leads on to the language step in a new
        // fragment, so start is reassigned.
        tap(view(R.id.publicAdministrationContainer).findViewById(R.id.continueButton));
        AppDriver.idle(500);
        start = (StartFragment) splash.getSupportFragmentManager().findFragmentById(R.id.loginFragment);
        assertEquals(StartFragment.State.LANGUAGE, start.getArguments().get("stateParam"));
        // The list's first course, of public administration (taught from Hungarian), goes on to the goals.
        ScreenViews.tap(((RecyclerView) view(R.id.languageRecyclerView)).getChildAt(0).findViewById(R.id.root));
        AppDriver.idle(500);
        Dialog refusal = ShadowDialog.getLatestDialog();
        // Either no dialog appeared or the latest one is closed.
        assertTrue("the course was refused", refusal == null || !refusal.isShowing());
        // For a career, from the fourth level, which the user picks on the slider.
        tap(view(R.id.careerGoalButton));
        ScreenViews.tap(view(R.id.chooseLevelManualLabel));
        AppDriver.idle(1500);
        // The level chooser's header shows no text here.
        assertEquals("", ScreenViews.texts(view(R.id.levelChooserHeader)));
        assertHeaderShownWhole(R.id.goalAndLevelTextSwitcher, view(R.id.levelDocImage));
        // The slider's picture is also sampled for the back arrow's colours.
        Bitmap slider = ScreenViews.picture(view(R.id.levelChooserHeader), "level-slider");
        // The top bar's back arrow reads 3:1 or better on the white page, and a tap on it goes back to the base level chooser.
        View back = view(R.id.backArrow);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // The page colour is read 2 px left of the arrow at half its height, and the arrow's
        // colour at its centre.
        int page = slider.getPixel(at[0] - 2, at[1] + back.getHeight() / 2);
        assertTrue("the back arrow is lost on the white page", back.isShown() && page == Color.WHITE
                && ScreenViews.contrast(slider.getPixel(at[0] + back.getWidth() / 2, at[1] + back.getHeight() / 2), page) >= 3);
        ScreenViews.tap(view(R.id.backButtonContainer));
        AppDriver.idle(1000);
        // After going back, the manual label is shown whole while the slider lies below the
        // screen's foot.
        assertTrue(ScreenViews.shownWhole(view(R.id.chooseLevelManualLabel)) && !ScreenViews.shownWhole(view(R.id.nativeSeekBar)));
        ScreenViews.tap(view(R.id.chooseLevelManualLabel));
        AppDriver.idle(1500);
        SeekBar levels = (SeekBar) view(R.id.nativeSeekBar);
        // The x is the left padding plus the track width times 3 over max: with width 1000,
        // paddings 50 and max 6 it is 50 + 900 × 3 / 6 = 500, the fourth level's mark.
        ScreenViews.tap(levels, levels.getPaddingLeft() + (levels.getWidth() - levels.getPaddingLeft() - levels.getPaddingRight()) * 3f / levels.getMax());
        AppDriver.idle(500);
        tap(view(R.id.levelChooserButton));
        // Polls for up to 60 times 50 ms until the level 3 is stored.
        for (int i = 0; i < 60 && AppDriver.app().getUser_2().getUserLevel() != 3; i++) {
            AppDriver.idle(50);
        }
        GameActivity_ island = AppDriver.island(3000);
        TextView name = island.findViewById(R.id.levelName);
        assertEquals("Beginner III", name.getText().toString());
        assertEquals("Module 4", ((TextView) island.findViewById(R.id.levelTitle)).getText().toString());
        // The level name must lie within the island's pager.
        assertTrue(ScreenViews.shownWithin(island.findViewById(R.id.viewPager), name));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theConsentsAcceptAllReadsAndATapOnItTicksIt() {
        launch();
        tap(view(R.id.newStartButton));
        Dialog consent = ShadowDialog.getLatestDialog();
        ViewGroup items = consent.findViewById(R.id.checkBoxContainer);
        // The last item of the consent list is accept all.
        View acceptAll = items.getChildAt(items.getChildCount() - 1);
        TextView words = acceptAll.findViewById(R.id.checkBoxTitle);
        assertEquals("Accept all", words.getText().toString());
        // On the phone's picture the words' darkest dot (their link colour) reads on the lightest (the card).
        Bitmap phone = ScreenViews.phonePicture(splash.getWindow(), consent.getWindow(), "consent-dialog");
        assertTrue(ScreenViews.shownWhole(words));
        // The darkest and lightest dots within the words' box stand for their link colour and the
        // card.
        assertTrue(contrast(phone, ScreenViews.onPhone(consent.getWindow(), words)) >= 3);
        // The disabled Next's words read on its grey.
        View next = consent.findViewById(R.id.nextButton).findViewById(R.id.buttonTitle);
        assertTrue(contrast(phone, ScreenViews.onPhone(consent.getWindow(), next)) >= 4.5);
        CheckBox box = acceptAll.findViewById(R.id.checkBox);
        // The box's place is taken before the tap so that both pictures are sampled at the same
        // point.
        Rect boxAt = ScreenViews.onPhone(consent.getWindow(), box);
        // A tap on the words, not the box itself, must tick it.
        ScreenViews.tap(words);
        AppDriver.idle(200);
        assertTrue(box.isChecked());
        // The box's middle: light while unticked, coloured once ticked.
        Bitmap ticked = ScreenViews.phonePicture(splash.getWindow(), consent.getWindow(), "consent-dialog-ticked");
        // The box's centre must change in colour by at least 3:1 once ticked.
        assertTrue(ScreenViews.contrast(phone.getPixel(boxAt.centerX(), boxAt.centerY()), ticked.getPixel(boxAt.centerX(), boxAt.centerY())) >= 3);
    }

    /** The contrast of the darkest and the lightest dot within at on the picture. */
    private static double contrast(Bitmap picture, Rect at) {
        // The extremes start at white and black, so the first dot replaces both; for an empty
        // rectangle the result is the contrast of white and black.
        int darkest = Color.WHITE;
        int lightest = Color.BLACK;
        for (int x = at.left; x < at.right; x++) {
            for (int y = at.top; y < at.bottom; y++) {
                int dot = picture.getPixel(x, y);
                // On equal luminance the dot found first is kept; right and bottom are exclusive
                // bounds.
                darkest = Color.luminance(dot) < Color.luminance(darkest) ? dot : darkest;
                lightest = Color.luminance(dot) > Color.luminance(lightest) ? dot : lightest;
            }
        }
        return ScreenViews.contrast(darkest, lightest);
    }

    @Test
    public void aPublicAdministrationLinkWithAnUnknownTokenIsRefused() {
        // The token "forged" is unknown to the server, so the sign-in after consent must fail.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://xeropan.test/open?openKey=908&authentication=forged")));
        tap(view(R.id.newStartButton));
        consent();
        AppDriver.idle(1000);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue("no error dialog", error.isShowing());
        // The error dialog must show the public administration auth error title.
        assertFalse(ScreenViews.withText(error.getWindow().getDecorView(),
                splash.getString(R.string.public_administration_auth_error_title)).isEmpty());
        assertNull(AppDriver.app().getUser_2());
    }

    private void toTheLevelChooser() {
        toTheLevelChooser(true);
    }

    /** Start (on the start page), consent to everything, learn English, for a career. */
    private void toTheLevelChooser(boolean fromStart) {
        // With fromStart false, the start tap and consent are skipped for flows already past them.
        if (fromStart) {
            tap(view(R.id.newStartButton));
            consent();
        }

        RecyclerView languages = (RecyclerView) view(R.id.languageRecyclerView);
        assertTrue(languages.isShown());
        // The first course must be English, which is then clicked directly on its root.
        View english = languages.getChildAt(0);
        assertEquals("English", ((TextView) english.findViewById(R.id.languageTitle)).getText().toString());
        english.findViewById(R.id.root).performClick();
        AppDriver.idle(500);
        tap(view(R.id.careerGoalButton));
        AppDriver.idle(500);
        // The goal leads to the base level chooser, whose basic-level button must be shown.
        assertTrue(view(R.id.startWithBasicLevelButton).isShown());
    }

    /**
     * Opens the login sheet by its "Sign in" link on the start page: the sheet slides in over the
     * page and its card shows the login buttons, which are the only ones on the screen.
     */
    private View openTheLoginSheet() {
        // -1 means the start page shows no text of the sheet before the sheet opens.
        assertEquals("the start page shows the sheet's texts", -1, ScreenViews.texts(view(R.id.startContent)).indexOf("Sign in to keep"));
        ScreenViews.tap(view(R.id.newStartClickableHint));
        AppDriver.idle(1000);
        View sheet = view(R.id.authDialog);
        // A translation within 0.5 of zero means the slide has ended.
        assertEquals("the login sheet did not slide in", 0f, sheet.getTranslationY(), 0.5f);
        for (int id : new int[]{R.id.uxGoogleLoginButton, R.id.uxFacebookLoginButton}) {
            assertTrue("a login button is not on the sheet's card", ScreenViews.shownWithin(sheet.findViewById(R.id.contentRoot), sheet.findViewById(id)));
            // view(id) must find the sheet's button, so no other button with that id comes first
            // in the fragment.
            assertEquals(sheet.findViewById(id), view(id));
        }
        View card = sheet.findViewById(R.id.contentRoot);
        // The card's texts must start with the sheet's title, description and terms in this order;
        // the message shows the texts found.
        assertTrue(ScreenViews.texts(card), ScreenViews.texts(card).startsWith("Sign in|Sign in to keep your progress on every device.|"
                + "By logging in you accept the Terms of Use and the Privacy Policy.|"));
        for (int id : new int[]{R.id.headerText, R.id.descriptionLabel, R.id.footerText}) {
            assertTrue("a text is not on the sheet's card", ScreenViews.shownWithin(card, card.findViewById(id)));
        }
        return sheet;
    }

    /** The header's words stand whole in their zone, below what lies above them (the step's picture, the top bar). */
    private void assertHeaderShownWhole(int switcher, View above) {
        TextView text = (TextView) ((TextSwitcher) view(switcher)).getCurrentView();
        // The text's layout must fit in its height less its extended top and bottom paddings, or
        // its last line is cut.
        assertTrue(text.getText() + ": its foot is cut off",
                text.getLayout().getHeight() <= text.getHeight() - text.getExtendedPaddingTop() - text.getExtendedPaddingBottom());
        int[] textAt = new int[2];
        int[] aboveAt = new int[2];
        text.getLocationInWindow(textAt);
        above.getLocationInWindow(aboveAt);
        // The text's top, with its padding, must lie at or below the bottom of the view above it.
        assertTrue(text.getText() + ": covered from above", textAt[1] + text.getTotalPaddingTop() >= aboveAt[1] + above.getHeight());
    }

    /** The consent dialog: accept all. */
    static void consent() {
        // Only the latest dialog is used, so it must be the consent one, which must be showing.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue("no consent dialog", consent.isShowing());
        ViewGroup items = consent.findViewById(R.id.checkBoxContainer);
        // The last item's box is accept all, which enables Next; Next then closes the dialog.
        items.getChildAt(items.getChildCount() - 1).findViewById(R.id.checkBox).performClick();
        tap(consent.findViewById(R.id.nextButton));
        assertFalse(consent.isShowing());
    }

    /** The word that a button of the app shows. */
    private String title(int id) {
        // Reads the label of the button's title view.
        return ((TextView) view(id).findViewById(R.id.buttonTitle)).getText().toString();
    }

    private View view(int id) {
        // Searches only the start fragment's view, not dialogs or other windows.
        return start.getView().findViewById(id);
    }

    static void tap(View button) {
        // performClick returns true only when a click listener is set; findViewById also matches
        // the view itself, so a button root can be passed directly.
        assertTrue(button.findViewById(R.id.uxButtonRoot).performClick());
        AppDriver.idle(200);
    }

    static void clickSpan(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly one clickable span must be in the text; its onClick is called directly, with no
        // touch event.
        assertEquals(1, spans.length);
        spans[0].onClick(text);
    }
}
