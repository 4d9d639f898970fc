/*
 * Tests dialogs and pop-ups shown over the island and related screens. Users are created through
 * the test backend, and follows and notification settings are stored through the web service
 * before the island starts. Intro pages are marked seen first, so the newest dialog is the one
 * under test. One test then moves through the profile, settings and daily routine screens to check
 * the notification rows and the top bar. Another changes the user's name and confirms it on the
 * screen and on the server.
 */
package com.application.xeropan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.DailyRoutineActivity_;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.android.Settings;
import com.application.xeropan.models.dto.DaysDTO;
import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.models.dto.PushInfoDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.ProfileTest;
import com.application.xeropan.settings.SettingsTest;
import com.application.xeropan.views.NewSettingToggleView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** What the island shows over itself: the newest notification's dropdown and the name dialog. */
@RunWith(RobolectricTestRunner.class)
public class IslandDialogsTest {

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, so all tests share one backend.
        BackendServer.start();
    }

    @After
    public void endTest() {
        // Runs after each test, pass or fail.
        AppDriver.endTest();
    }

    /** A user who has seen the island's intro pages before. */
    private static void introsSeen() {
        // All four intro flags are set on the app's Settings, so none of those pages opens over
        // the island and becomes the newest dialog.
        Settings settings = AppDriver.app().getSettings();
        settings.set4_0IntroCompleted(true);
        settings.set4_0_PronunciationShown(true);
        settings.setWelcomeGermanShown(true);
        settings.setWelcomeEsFrShown(true);
    }

    @Test
    public void theIslandDropsDownTheNewestNotification() {
        // Two users are created, and the second one follows the first. The two lines after the
        // follow put the first user back as the app's user and token, so the island opens for the
        // one who was followed.
        UserDTO user = AppDriver.returningTrialUser();
        UserDTO follower = AppDriver.returningTrialUser();
        ProfileTest.follow(follower, user);
        AppDriver.app().setAccessToken(user.getAccessToken());
        AppDriver.app().setUser(user);
        introsSeen();

        GameActivity_ island = AppDriver.island(3000);
        // ShadowDialog.getLatestDialog returns the dialog created last. The island must have
        // opened the dropdown as its newest one.
        Dialog dropdown = ShadowDialog.getLatestDialog();
        assertTrue(dropdown.isShowing());
        String message = ((TextView) dropdown.findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains(follower.getName()));

        // A tap on the dropdown's root must close it.
        ScreenViews.tap(dropdown.findViewById(R.id.root));
        AppDriver.idle(300);
        assertFalse(dropdown.isShowing());
    }

    @Test
    public void aTapOnTheHudsStarCounterShowsWhatTheStarsAre() {
        AppDriver.returningTrialUser();
        introsSeen();
        GameActivity_ island = AppDriver.island(3000);
        // A free user's HUD shows the stars in its second slot.
        island.findViewById(R.id.flameIcon).performClick();
        AppDriver.idle(300);

        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
        // Both texts must equal the string resources exactly, not merely contain them.
        assertEquals(island.getString(R.string.Hud_Star_info_title), ((TextView) bar.findViewById(R.id.title)).getText().toString());
        assertEquals(island.getString(R.string.Hud_Star_info), ((TextView) bar.findViewById(R.id.message)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNameDialogStoresTheNewNameOnTheServer() {
        UserDTO user = AppDriver.returningTrialUser();
        introsSeen();
        // The own profile screen is where the name view sits. The variable keeps the name island
        // as it stands.
        FragmentActivity island = ProfileTest.ownProfile();

        // A tap on the name opens the dialog; its Cancel closes it, a new tap opens it again.
        Dialog dialog = nameDialog(island);
        assertEquals("Cancel|", ScreenViews.texts(dialog.findViewById(R.id.cancelButton)));
        assertEquals("OK|", ScreenViews.texts(dialog.findViewById(R.id.okButton)));
        // The dialog's window is transparent: its card is what the words stand on.
        TextView ok = dialog.findViewById(R.id.okText);
        // The picture is taken from the OK text's screen. The colour is sampled behind the OK
        // button.
        int behind = ScreenViews.behind(ScreenViews.picture(ok, "name-dialog"), dialog.findViewById(R.id.okButton));
        // Alpha 255 means the sampled colour is opaque. A lower alpha would mean the card lets the
        // screen behind show through.
        assertTrue("the dialog shows the screen behind it", Color.alpha(behind) == 255 && ScreenViews.readable(ok.getCurrentTextColor(), behind));
        ScreenViews.tap(dialog.findViewById(R.id.cancelText));
        AppDriver.idle(300);
        assertFalse(dialog.isShowing());
        // Opening the dialog a second time shows it can be shown again after Cancel closed it.
        dialog = nameDialog(island);
        assertEquals(island.getString(R.string.profile_change_name_popup_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.textInput)).setText("Anna Kovacs");
        // Idling after setText lets the input settle before OK is tapped.
        AppDriver.idle(300);
        ScreenViews.tap(dialog.findViewById(R.id.okText));
        TextView name = island.findViewById(R.id.nameTextView);
        // The server's answer comes back on a worker thread, which hands the new name to the screen.
        for (int i = 0; i < 40 && !name.getText().toString().equals("Anna Kovacs"); i++) {
            // The loop polls up to 40 times at 50ms, about 2 seconds, until the name view shows
            // the new name. If it never does, the check below fails on the old name.
            AppDriver.idle(50);
        }
        assertFalse(dialog.isShowing());

        assertEquals("Anna Kovacs", name.getText().toString());
        // The name is read back from the server through a profile lookup by id, not from the
        // screen.
        assertEquals("Anna Kovacs", ProfileTest.friendProfile(user.getId()).getUser().getName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLearningReminderPopUpIsAnsweredWithOkAndWithCancel() {
        AppDriver.returningTrialUser();
        introsSeen();
        // One round per answer, Cancel first. Each round stores the reminder as off again and
        // opens a fresh island, because the previous answer may have changed the setting.
        for (int button : new int[]{R.id.cancelText, R.id.okText}) {
            // The user saved the practice reminder off: the island asks to set reminders up.
            List<PushInfoDTO> off = new ArrayList<>(List.of(new PushInfoDTO("practice_reminder", false)));
            // The setting must be stored before the island starts, so the island finds the
            // reminder off and shows the pop-up.
            AppDriver.<LearningReminderSettings>await(cb -> WebServerService_.getInstance_(AppDriver.app()).setPushNotificationSettings(new LearningReminderSettings(new DaysDTO(), off), cb));
            GameActivity_ island = AppDriver.island(3000);
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup.isShowing());
            Bitmap screen = ScreenViews.phonePicture(island.getWindow(), popup.getWindow(), "learning-reminder-popup");
            TextView ok = popup.findViewById(R.id.okText), cancel = popup.findViewById(R.id.cancelText);
            // getText is compared here, with no trailing "|", unlike texts() elsewhere.
            assertEquals("OK", ok.getText().toString());
            assertEquals("Cancel", cancel.getText().toString());
            for (TextView answer : new TextView[]{ok, cancel}) {
                Rect at = ScreenViews.onPhone(popup.getWindow(), answer);
                // Left at or beyond 0 and bottom within the picture's height means the answer lies
                // on the phone's screen.
                assertTrue(answer.getText() + " is not on the screen, readable", answer.isShown() && at.left >= 0 && at.bottom <= screen.getHeight()
                        && ScreenViews.readable(answer.getCurrentTextColor(), ScreenViews.behind(screen, popup.getWindow(), answer)));
            }
            // The chosen time stands clear of the picker's fades.
            assertTrue(SettingsTest.chosenTimeStandsClear(popup.findViewById(R.id.timePicker)));
            // The button tapped is the one this round's loop value chose.
            ScreenViews.tap(popup.findViewById(button));
            AppDriver.idle(500);
            assertFalse(popup.isShowing());
            // All screens are closed, so the next round's island and dialog start fresh.
            AppDriver.endScreens();
        }
        // Answered with OK: the other notification settings keep their words and stay on.
        FragmentActivity profile = ProfileTest.ownProfile();
        // After the loop the last answer given was OK. The notification rows are checked from the
        // settings reached through the profile.
        ScreenViews.tap(profile.findViewById(R.id.settingButton));
        AppDriver.idle(300);
        SettingsActivity_ settings = AppDriver.follow(profile, SettingsActivity_.class, 1000);
        SettingsTest.press(settings, R.id.dailyRoutine);
        DailyRoutineActivity_ routine = AppDriver.follow(settings, DailyRoutineActivity_.class, 1000);
        // The top bar shows no lesson menu wrench, and its last item, the shop's star, is drawn whole 16dp off the right edge;
        // the back icon's picture stands as far off the left edge.
        android.view.View star = routine.findViewById(R.id.shopCoin), back = routine.findViewById(R.id.back);
        // The picture is taken of the screen holding the star, so its width is the bar's width on
        // screen.
        Bitmap bar = ScreenViews.picture(star, "reminders-title-bar");
        Rect starAt = ScreenViews.onPhone(routine.getWindow(), star), backAt = ScreenViews.onPhone(routine.getWindow(), back);
        // Worked number: 16dp at density 3 is 48, so the back icon's padded left edge must land
        // exactly 48 pixels in.
        assertTrue(ScreenViews.shownWhole(back) && backAt.left + back.getPaddingLeft() == Math.round(16 * back.getResources().getDisplayMetrics().density));
        // The star's right edge plus 48 pixels must fit within the bar. Its centre pixel must
        // differ from the bar's right-edge pixel on the same row, so the star is actually drawn.
        assertTrue(!routine.findViewById(R.id.settings).isShown() && ScreenViews.shownWhole(star)
                && starAt.right + 16 * star.getResources().getDisplayMetrics().density <= bar.getWidth()
                && bar.getPixel(starAt.centerX(), starAt.centerY()) != bar.getPixel(bar.getWidth() - 1, starAt.centerY()));
        // rows and names are parallel arrays, matched by index.
        int[] rows = {R.id.studyGroupNotification, R.id.otherReminders};
        String[] names = {"Friends' activity", "Other notifications"};
        for (int i = 0; i < rows.length; i++) {
            NewSettingToggleView toggle = routine.findViewById(rows[i]);
            ScreenViews.scrollTo(toggle);
            TextView words = toggle.findViewById(R.id.settingName);
            ScreenViews.seen(ScreenViews.picture(toggle, "notification-settings-after-popup"), words);
            assertEquals(names[i], words.getText().toString());
            // The message reads "is off" because it prints when the switch is found unchecked.
            assertTrue(names[i] + " is off", toggle.getSwitchButton().isChecked());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFollowDropsDownAfterTheLearningReminderPopUpWasCancelled() {
        UserDTO user = AppDriver.returningTrialUser();
        introsSeen();
        List<PushInfoDTO> off = new ArrayList<>(List.of(new PushInfoDTO("practice_reminder", false)));
        AppDriver.<LearningReminderSettings>await(cb -> WebServerService_.getInstance_(AppDriver.app()).setPushNotificationSettings(new LearningReminderSettings(new DaysDTO(), off), cb));
        GameActivity_ island = AppDriver.island(3000);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The reminder pop-up is cancelled first, so it is no longer the open dialog when the
        // follow arrives.
        ScreenViews.tap(popup.findViewById(R.id.cancelText));
        AppDriver.idle(500);
        assertFalse(popup.isShowing());

        // Someone follows the user, who goes to the profile and back to the island: it drops the follow down.
        UserDTO follower = AppDriver.returningTrialUser();
        ProfileTest.follow(follower, user);
        AppDriver.app().setAccessToken(user.getAccessToken());
        // As in the first test, the followed user is made the app's user and token again after the
        // follower is created.
        AppDriver.app().setUser(user);
        // Going to the profile page (index 2) and back to learning (index 0) is what brings the
        // island up again.
        AppDriver.bottomBarPage(island, R.id.profileButton, 2);
        AppDriver.bottomBarPage(island, R.id.learningButton, 0);
        AppDriver.idle(2000);
        Dialog dropdown = ShadowDialog.getLatestDialog();
        // The dropdown must be a different dialog from the cancelled pop-up, and showing.
        assertTrue("no follow dropped down", dropdown != popup && dropdown.isShowing());
        String message = ((TextView) dropdown.findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains(follower.getName()));
    }

    /**
     * Taps the name, idles, and returns the newest dialog. It fails at once if nothing opened, so
     * callers can use the result directly.
     */
    private static Dialog nameDialog(FragmentActivity island) {
        ScreenViews.tap(island.findViewById(R.id.nameTextView));
        AppDriver.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the name's tap opened no dialog", dialog != null && dialog.isShowing());
        return dialog;
    }
}
