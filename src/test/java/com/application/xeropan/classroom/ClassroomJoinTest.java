/*
 * Drives joining a class under Robolectric, against a backend started once for the whole class: a
 * trial user opens the join dialog from the settings or from an invitation link, types a code,
 * ticks the terms and joins, and the onboarding then asks for a name and for topics. Each test
 * chains the helpers below in the order the screens appear, and waits through waitFor wherever the
 * app answers asynchronously. The public join is reused by the class-page tests to put a user into
 * class ABC123 without any screen. Tests that watch the join dialog's bus events register a
 * BusEvents instance and unregister it at their end. The backend's state is shared between tests,
 * and AppDriver.endTest runs after each one.
 */
package com.application.xeropan.classroom;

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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ClassRoomOnboardingActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.fragment.InterestChooserFragment;
import com.application.xeropan.classroom.model.AlreadyClassMemberEvent;
import com.application.xeropan.classroom.model.ShowClassNotFoundExplanationPopupEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.fragments.ClassroomJoinDialogActivity_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.ProfileTest;
import com.application.xeropan.utils.StringUtils;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Joining a class by its code, as Settings opens the join dialog, and the onboarding after it. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJoinTest {

    /**
     * Runs once before the first test, so the web services and awaited calls below have a server
     * to answer them.
     */
    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /**
     * JUnit runs this after every test, whether it passed or failed, so the next test does not
     * start on the screens this one left behind.
     */
    @After
    public void endTest() {
        AppDriver.endTest();
    }

    /** What the join dialog hands to the screens behind it on the bus. */
    public static final class BusEvents {
        /**
         * A copy-on-write list lets the bus add events while the test thread reads them without a
         * concurrent-modification error. Order of receipt is kept, so index 0 is the first event
         * the dialog posted.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        /**
         * Only these two event types are recorded; any other event on the bus never reaches this
         * subscriber.
         */
        @Subscribe
        public void on(AlreadyClassMemberEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(ShowClassNotFoundExplanationPopupEvent event) {
            events.add(event);
        }
    }

    /**
     * Polls the condition up to 60 times with 50 ms of app idling in between, so about 3 seconds
     * at most. Example: a condition that turns true after the 10th idle returns after about 500
     * ms. The final assert makes a condition that never holds fail here rather than at a later,
     * less telling step.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            AppDriver.idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The signed-in trial user joins the class with code ABC123 as a student. */
    public static Student join(UserDTO user) {
        // Awaits the callback-based join and returns the server's student. The request carries the
        // user's name and id, the app's current access token and the "trial" value, with every
        // other field null, zero or empty. It does not store the student on the app; callers that
        // need that do it themselves.
        return AppDriver.await(cb -> ClassRoomWebServerService_.getInstance_(AppDriver.app()).joinToClassWithoutInvitationToken("ABC123",
                new Student(user.getName(), AppDriver.app().getAccessToken(), null, null, 0, user.getId(), 0, "", new ArrayList<>(), "trial"), cb));
    }

    /** Picks the first of the topics that the class's onboarding lists and goes on. */
    private static void chooseFirstTopic(ClassRoomOnboardingActivity_ onboarding) {
        // If several InterestChooserFragment instances are attached, the last one wins. If there
        // is none, page stays null and the findViewById below throws a NullPointerException.
        View page = null;
        for (Fragment fragment : onboarding.getSupportFragmentManager().getFragments()) {
            page = fragment instanceof InterestChooserFragment ? fragment.requireView() : page;
        }
        ViewGroup topics = page.findViewById(R.id.topInterestChooser);
        // Topics are filled in after the page shows, so tapping before a child exists would fail
        // on getChildAt(0).
        waitFor(() -> topics.getChildCount() > 0);
        // The layout checks apply only when the onboarding also asks for a name (the
        // invitation-link path), because only then does the topic step slide over another step.
        if (onboarding.isNameChooserAndLoginNeeded()) {
            // The topic step, slid in, covers the name step whole.
            AppDriver.idle(500);
            ScreenViews.picture(page, "class-topic-step");
            View step = onboarding.findViewById(R.id.secondFragmentContainer);
            // Zero translation means fully slid in, equal height means it spans the window, and an
            // alpha of 0xFF means an opaque background. The cast throws if the background is not a
            // ColorDrawable.
            assertEquals(0f, step.getTranslationX(), 0f);
            assertEquals(page.getRootView().getHeight(), step.getHeight());
            assertEquals(0xFF, ((ColorDrawable) step.getBackground()).getAlpha());
        }
        ScreenViews.scrollTo(topics.getChildAt(0));
        ScreenViews.tap(topics.getChildAt(0).findViewById(R.id.root));
        AppDriver.idle(100);
        if (onboarding.isNameChooserAndLoginNeeded()) {
            // The chosen topic's frame turns blue under its white icon, with its badge; the others stay grey.
            Bitmap chosen = ScreenViews.picture(page, "class-topic-chosen");
            // The first child of the middle row is a topic that was not tapped. White must read on
            // the chosen frame and must not read on this one, so the check fails both if no frame
            // turns coloured and if all of them do.
            View other = ((ViewGroup) page.findViewById(R.id.middleInterestChooser)).getChildAt(0);
            assertTrue(ScreenViews.readable(Color.WHITE, ScreenViews.behind(chosen, topics.getChildAt(0).findViewById(R.id.iconContainer))));
            assertFalse(ScreenViews.readable(Color.WHITE, ScreenViews.behind(chosen, other.findViewById(R.id.iconContainer))));
            assertTrue(ScreenViews.shownWhole(topics.getChildAt(0).findViewById(R.id.interestItemBadge)));
        }
        ScreenViews.scrollTo(page.findViewById(R.id.continueButton));
        // Continue is tapped on its inner uxButtonRoot, the same way as the other buttons in these
        // tests.
        ScreenViews.tap(page.findViewById(R.id.continueButton).findViewById(R.id.uxButtonRoot));
    }

    /** The onboarding's name step: the field starts empty; the user types a name and goes on. */
    private static void chooseName(Activity onboarding, String name) {
        View page = onboarding.findViewById(R.id.firstFragmentContainer);
        EditText field = page.findViewById(R.id.outlinedInputEditText);
        // The field must start empty, so no name is prefilled for a user who never set one.
        assertEquals("", field.getText().toString());
        // The Login link shows whole; the sign-in sheet with its terms line waits below the screen.
        ScreenViews.picture(page, "class-name-step");
        assertTrue(ScreenViews.shownWithin(page.getRootView(), page.findViewById(R.id.loginButton)));
        // The two left offsets must add up to more than zero, which keeps the text field off the
        // window's left edge.
        assertTrue(ScreenViews.shownWhole(page.findViewById(R.id.title)) && field.getLeft() + page.findViewById(R.id.nameInput).getLeft() > 0);
        // getLocationInWindow fills x and y. A y at or below the root view's height puts the whole
        // sign-in sheet out of sight, under the window.
        int[] sheet = new int[2];
        page.findViewById(R.id.authDialog).getLocationInWindow(sheet);
        assertTrue(sheet[1] >= page.getRootView().getHeight());
        field.setText(name);
        AppDriver.idle(100);
        ScreenViews.scrollTo(page.findViewById(R.id.continueButton));
        ScreenViews.tap(page.findViewById(R.id.continueButton).findViewById(R.id.uxButtonRoot));
        // Continue starts the join. The student appearing on the app marks that it has finished,
        // so the topic step can be relied on next.
        waitFor(() -> AppDriver.app().getStudent() != null);
    }

    /** The user has set a name before (as the name step saves it). */
    private static void nameSet(String name) {
        // Saves the name on the server and then puts the returned user on the app, so the screens
        // opened after this read the new name without a refresh.
        ProfileDTO profile = AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app())
                .updateUserName(StringUtils.getNameRequestFromString(name), cb));
        AppDriver.app().setUser(profile.getUser());
    }

    /** The app started from an invitation link of the class ABC123: the island, as the splash starts it. */
    private static GameActivity_ islandFromLink(String invitationToken) {
        // The link carries the class code and the given invitation token as query parameters.
        // AppDriver.afterSplash turns it into the intent the splash would hand on, and the island
        // gets 3000 ms to start.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://xeropan.test/open?openKey=99&code=ABC123&invitationToken=" + invitationToken));
        return AppDriver.start(GameActivity_.class, AppDriver.afterSplash(link), 3000);
    }

    /** The text of the dialog that the screen shows last. */
    private static String dialogText() {
        // Before any dialog has shown this returns "", so contains() checks stay false while
        // waitFor polls instead of throwing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : ScreenViews.texts(dialog.getWindow().getDecorView());
    }

    private static ClassroomJoinDialogActivity_ openJoinDialog() {
        // Starts the dialog from its own generated intent with nothing behind it. The tests that
        // use this check only the dialog's result code, events and messages.
        return AppDriver.start(ClassroomJoinDialogActivity_.class, ClassroomJoinDialogActivity_.intent(AppDriver.app()).get(), 300);
    }

    /** The settings' join row tapped (its ripple layout hands the tap to its child): the join dialog. */
    private static ClassroomJoinDialogActivity_ joinFromSettings(SettingsActivity_ settings) {
        // The row is scrolled into view first, and the tap goes to the ripple layout's first
        // child.
        ScreenViews.scrollTo(settings.findViewById(R.id.joinToClassroom));
        ScreenViews.tap(((ViewGroup) settings.findViewById(R.id.joinToClassroom).findViewById(R.id.rippleView)).getChildAt(0));
        AppDriver.idle(100);
        // Waits up to 300 ms for the activity that the settings started.
        return AppDriver.follow(settings, ClassroomJoinDialogActivity_.class, 300);
    }

    /**
     * Sets the text directly, without key events. The dialog reacts to the change, so callers wait
     * for a label that shows the lookup's outcome.
     */
    private static void typeCode(Activity dialog, String code) {
        ((EditText) dialog.findViewById(R.id.codeInputEditText)).setText(code);
    }

    /**
     * The cast throws if the id does not name a TextView.
     */
    private static String label(Activity dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Ticks the terms and the privacy policy, then presses Join. */
    private static void acceptAndJoin(Activity dialog) {
        // Taps every check box, however many the container holds. Each tap toggles its box, so
        // calling this twice on the same dialog would untick them.
        ViewGroup boxes = dialog.findViewById(R.id.checkBoxContainer);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ScreenViews.tap(boxes.getChildAt(i).findViewById(R.id.checkBox));
        }
        AppDriver.idle(100);
        ScreenViews.tap(dialog.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
    }

    /** Taps Join on the popup that the island shows for the link's class. */
    private static void joinFromPopup() {
        // The island shows the popup only after the link's class has loaded, so the test waits for
        // its text before tapping Join.
        waitFor(() -> dialogText().contains("Join the class"));
        ScreenViews.tap(ShadowDialog.getLatestDialog().findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
    }

    @Test
    public void joiningByCodeFromTheProfilesSettingsGoesOnToChoosingTopicsAndTheUserMayLeaveAtOnce() {
        AppDriver.returningTrialUser();
        nameSet("Anna Kiss");
        // The settings open over the island's profile.
        ProfileTest.ownProfile();
        SettingsActivity_ settings = AppDriver.start(SettingsActivity_.class, SettingsActivity_.intent(AppDriver.app()).get(), 1000);
        ClassroomJoinDialogActivity_ dialog = joinFromSettings(settings);
        assertEquals("", ((EditText) dialog.findViewById(R.id.codeInputEditText)).getText().toString());
        // Lower case on purpose: the teacher's name shows for "abc123" just as it does for
        // "ABC123" in the other tests.
        typeCode(dialog, "abc123");
        // The teacher's name in the second label means the lookup found a joinable class.
        waitFor(() -> label(dialog, R.id.secondLabel).equals("Ms. Kovacs"));

        acceptAndJoin(dialog);
        waitFor(dialog::isFinishing);
        // 1 equals Activity.RESULT_FIRST_USER. A repeated join ends with RESULT_CANCELED instead.
        assertEquals(1, Shadows.shadowOf(dialog).getResultCode());
        Student student = AppDriver.app().getStudent();
        assertNotNull(student);

        // The settings, given the dialog's result, open the onboarding for the class.
        Shadows.shadowOf(settings).receiveResult(Shadows.shadowOf(settings).getNextStartedActivityForResult().intent, 1, null);
        ClassRoomOnboardingActivity_ onboarding = AppDriver.follow(settings, ClassRoomOnboardingActivity_.class, 300);
        chooseFirstTopic(onboarding);

        waitFor(onboarding::isFinishing);
        // One topic chosen gives exactly one interest under the "en" language code.
        assertEquals(1, AppDriver.app().getStudent().getInterestsByClassroomLanguageCode("en").size());
        assertTrue(AppDriver.app().getSettings().isClassroomInterestChooserShown());

        // The user leaves the settings and the island before the profile, which the join refreshes,
        // is answered (the stand-in answers at once, so the request waits until they are closed).
        List<Runnable> held = new ArrayList<>();
        // Tasks handed to BackgroundExecutor while the screens end go into the list instead of
        // running. The default executor is restored before the held tasks run, otherwise they
        // would only be added back to the list.
        BackgroundExecutor.setExecutor(held::add);
        AppDriver.endScreens();
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        held.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
        // The held requests run after the screens are gone, and the 1000 ms idle lets them finish
        // inside this test.
        AppDriver.idle(1000);
    }

    /**
     * A fixed size and density, together with native graphics, make the pictures and pixel reads
     * in the onboarding helpers match between runs.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromAnInvitationLinkANewMemberChoosesANameAndTopicsAndJoins() {
        AppDriver.returningTrialUser();
        GameActivity_ island = islandFromLink("INVITE-7B");
        joinFromPopup();
        // Joining from the popup starts the onboarding from the island, so the test waits until
        // the island has started something.
        waitFor(() -> Shadows.shadowOf(island).peekNextStartedActivity() != null);
        ClassRoomOnboardingActivity_ onboarding = AppDriver.follow(island, ClassRoomOnboardingActivity_.class, 300);
        chooseName(onboarding, "Anna Kiss");
        chooseFirstTopic(onboarding);

        waitFor(() -> Shadows.shadowOf(onboarding).peekNextStartedActivity() != null);
        AppDriver.follow(onboarding, ClassRoomPagerActivity_.class, 300);
        // getUser_2 is read as the app names it. The name typed in the name step is what the
        // server saved.
        assertEquals("Anna Kiss", AppDriver.app().getUser_2().getName());
        assertEquals(1, AppDriver.app().getStudent().getInterestsByClassroomLanguageCode("en").size());
        assertTrue(AppDriver.app().getUser_2().isClassroomMember());
    }

    @Test
    public void aWrongInvitationLinkShowsItsMessage() {
        AppDriver.returningTrialUser();
        // One who chose class topics before (as the topics step saves it) joins from the link at once.
        HashMap<String, HashMap<String, String>> option = new HashMap<>();
        option.put("option", new HashMap<>(Map.of("classroom_interest_chooser_shown", "true")));
        AppDriver.<OptionsDTO>await(cb -> WebServerService_.getInstance_(AppDriver.app()).setOption(option, cb));
        GameActivity_ island = islandFromLink("INVITE-OLD");
        joinFromPopup();

        // INVITE-OLD gets the invalid-invitation message, and nothing is joined.
        waitFor(() -> dialogText().contains(island.getString(R.string.classroom_invalid_invitation_message)));
        assertNull(AppDriver.app().getStudent());
        assertFalse(AppDriver.app().getUser_2().isClassroomMember());
    }

    @Test
    public void codesThatLeadToNoJoinableClassAreExplained() {
        AppDriver.returningTrialUser();
        BusEvents bus = new BusEvents();
        ServiceBus.register(bus);
        // Opened from the settings' join row (its ripple layout hands the tap to its child).
        SettingsActivity_ settings = AppDriver.start(SettingsActivity_.class, SettingsActivity_.intent(AppDriver.app()).get(), 1000);
        ClassroomJoinDialogActivity_ dialog = joinFromSettings(settings);

        // For an unknown code, the first label says that no class has it.
        typeCode(dialog, "zzz999");
        waitFor(() -> label(dialog, R.id.firstLabel).equals("There is no class with this code."));
        acceptAndJoin(dialog);
        AppDriver.idle(300);
        // Join on an unknown code leaves the dialog open and sets no result.
        assertFalse(dialog.isFinishing());

        // A school teacher's class: this user may not join it, and the label says why on a tap.
        typeCode(dialog, "SCH456");
        waitFor(() -> label(dialog, R.id.firstLabel).equals("You cannot join this class. Why?"));
        ScreenViews.tap(dialog.findViewById(R.id.firstLabel));
        AppDriver.idle(100);
        assertTrue(dialog.isFinishing());
        assertTrue(bus.events.get(0) instanceof ShowClassNotFoundExplanationPopupEvent);
        // The settings screen, in view again, explains it.
        AppDriver.idle(300);
        // The explanation dialog's title comes from the resource shown here. It appears only once
        // the settings are back in view, after the 300 ms idle.
        assertEquals(settings.getString(R.string.classroom_join_popup_error_explanation_title_for_b2c_user),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertNull(AppDriver.app().getStudent());
        ServiceBus.unregister(bus);
    }

    @Test
    public void aJoinableCodeAfterARefusedOneLeavesTheTeachersLabelWithoutTheExplanation() {
        AppDriver.returningTrialUser();
        BusEvents bus = new BusEvents();
        ServiceBus.register(bus);
        SettingsActivity_ settings = AppDriver.start(SettingsActivity_.class, SettingsActivity_.intent(AppDriver.app()).get(), 1000);
        ClassroomJoinDialogActivity_ dialog = joinFromSettings(settings);

        typeCode(dialog, "SCH456");
        waitFor(() -> label(dialog, R.id.firstLabel).equals("You cannot join this class. Why?"));
        typeCode(dialog, "abc123");
        waitFor(() -> label(dialog, R.id.secondLabel).equals("Ms. Kovacs"));
        // The teacher's label is no link to the refusal's explanation any more.
        ScreenViews.tap(dialog.findViewById(R.id.firstLabel));
        AppDriver.idle(100);
        // The dialog stays open and no event reaches the bus, so the label no longer acts on a
        // tap.
        assertFalse(dialog.isFinishing());
        assertTrue(bus.events.isEmpty());
        ServiceBus.unregister(bus);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theJoinDialogAndItsRefusalReadOnTheirCardsOverTheSettings() {
        // The user joins through the service first, so the join in the dialog below is a repeat.
        UserDTO user = AppDriver.returningTrialUser();
        nameSet("Anna Kiss");
        join(user);
        SettingsActivity_ settings = AppDriver.start(SettingsActivity_.class, SettingsActivity_.intent(AppDriver.app()).get(), 1000);
        ClassroomJoinDialogActivity_ dialog = joinFromSettings(settings);
        typeCode(dialog, "ABC123");
        waitFor(() -> label(dialog, R.id.secondLabel).equals("Ms. Kovacs"));

        // Its words on its own card over the settings, Join and the close button whole in the window.
        Bitmap phone = ScreenViews.phonePicture(settings.getWindow(), dialog.getWindow(), "class-join-dialog");
        // Each label's own text colour must read on the pixels behind it in the combined picture,
        // not on the dialog's background alone.
        for (int id : new int[]{R.id.title, R.id.message, R.id.secondLabel}) {
            TextView text = dialog.findViewById(id);
            assertTrue(text.getText() + " unreadable", ScreenViews.readable(text.getCurrentTextColor(), ScreenViews.behind(phone, dialog.getWindow(), text)));
        }
        assertTrue(ScreenViews.shownWhole(dialog.findViewById(R.id.nextButton)));
        assertTrue(ScreenViews.shownWhole(dialog.findViewById(R.id.dialogCloseButton)));

        // Joined again: the settings say the user is a member already, on the message's own card, and OK closes it.
        acceptAndJoin(dialog);
        // The repeated join closes the dialog, and the 300 ms idle lets the settings show the
        // already-member dialog.
        waitFor(dialog::isFinishing);
        AppDriver.idle(300);
        Dialog refused = ShadowDialog.getLatestDialog();
        TextView message = refused.findViewById(R.id.message);
        assertEquals(settings.getString(R.string.classroom_already_member_message), message.getText().toString());
        phone = ScreenViews.phonePicture(settings.getWindow(), refused.getWindow(), "class-join-refused");
        assertTrue(ScreenViews.readable(message.getCurrentTextColor(), ScreenViews.behind(phone, refused.getWindow(), message)));
        TextView ok = refused.findViewById(R.id.okButtonText);
        assertTrue(ScreenViews.readable(ok.getCurrentTextColor(), ScreenViews.behind(phone, refused.getWindow(), ok)));
        // Tapping the OK text dismisses the message, and the last assertion checks that.
        ScreenViews.tap(ok);
        AppDriver.idle(300);
        assertFalse(refused.isShowing());
    }

    /**
     * The same repeated join as above, but from a dialog opened on its own, checked through the
     * bus and the result code.
     */
    @Test
    public void joiningAClassAgainReportsThatTheUserIsAlreadyAMember() {
        UserDTO user = AppDriver.returningTrialUser();
        nameSet("Anna Kiss");
        join(user);
        BusEvents bus = new BusEvents();
        ServiceBus.register(bus);

        ClassroomJoinDialogActivity_ dialog = openJoinDialog();
        typeCode(dialog, "ABC123");
        waitFor(() -> label(dialog, R.id.secondLabel).equals("Ms. Kovacs"));
        acceptAndJoin(dialog);

        waitFor(dialog::isFinishing);
        // The dialog posts AlreadyClassMemberEvent first, and the message shows in the latest
        // dialog on screen.
        assertTrue(bus.events.get(0) instanceof AlreadyClassMemberEvent);
        assertTrue(dialogText().contains(dialog.getString(R.string.classroom_already_member_message)));
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(dialog).getResultCode());
        ServiceBus.unregister(bus);
    }

    @Test
    public void theTermsAndPrivacyLinksOpenTheirPages() {
        AppDriver.returningTrialUser();
        ClassroomJoinDialogActivity_ dialog = openJoinDialog();
        ViewGroup boxes = dialog.findViewById(R.id.checkBoxContainer);
        List<String> opened = new ArrayList<>();
        // Each check box title must hold exactly one clickable span. Calling its onClick directly
        // starts the page, and the "url" extra is read from the started intent.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            TextView title = boxes.getChildAt(i).findViewById(R.id.checkBoxTitle);
            ClickableSpan[] links = ((Spanned) title.getText()).getSpans(0, title.getText().length(), ClickableSpan.class);
            assertEquals(1, links.length);
            links[0].onClick(title);
            opened.add(Shadows.shadowOf(dialog).getNextStartedActivity().getStringExtra("url"));
        }
        // The boxes come in this order: terms and conditions first, then the privacy policy.
        assertEquals(java.util.Arrays.asList(dialog.getString(R.string.classroom_terms_and_conditions_redirect_url),
                dialog.getString(R.string.classroom_privacy_policy_redirect_url)), opened);
    }
}
