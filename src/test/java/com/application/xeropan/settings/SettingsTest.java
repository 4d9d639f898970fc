/*
 * Robolectric tests drive the settings screen and the screens it opens (daily routine, languages,
 * web page and dialogs) against a local backend started once for the class. They check both the
 * app's stored state and what the server returns over HTTP. Each test first sets up a returning
 * trial user through AppDriver and opens the settings, either directly or through the own profile.
 * Rows are tapped through press, and the dialog helpers act on the most recently shown dialog, so
 * calls must follow the order in which the screens show them. Tests pinned to the 360x640dp xxhdpi
 * configuration render pictures and check layout in pixels, where one dp is three pixels, and
 * check readability with the contrast helpers.
 */
package com.application.xeropan.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.DailyRoutineActivity_;
import com.application.xeropan.LanguagesActivity_;
import com.application.xeropan.R;
import com.application.xeropan.profile.ProfileTest;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.Goal;
import com.application.xeropan.views.LearningReminderView;
import com.application.xeropan.views.NewSettingToggleView;
import com.application.xeropan.views.SettingLinkView;
import com.application.xeropan.views.TimePickerNumberView;
import com.application.xeropan.views.TimePickerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;
import server.BackendServer;

/**
 * The screen-size qualifiers on some tests fix the density that their pixel margins are computed
 * from, so those numbers only hold under that configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        // JUnit calls this once before any test of the class; get later reads the backend's
        // address from the system property named by BackendServer.ADDRESS_PROPERTY.
        BackendServer.start();
    }

    @After
    public void endTest() {
        // JUnit runs this after every test, whether it passed or failed.
        AppDriver.endTest();
    }

    /**
     * Opens the settings from an intent built on the application, without passing through the
     * profile screen; tests call it again to get a new activity that shows what was stored.
     */
    private static SettingsActivity_ settings() {
        return AppDriver.start(SettingsActivity_.class, SettingsActivity_.intent(AppDriver.app()).get(), 1000);
    }

    public static void press(Activity activity, int link) {
        // The row is scrolled into view before the tap; the ripple's child then takes the click,
        // and the idle lets the resulting screen or dialog appear before the caller looks for it.
        ScreenViews.scrollTo(activity.findViewById(link));
        tap(activity.findViewById(link).findViewById(R.id.rippleView));
        AppDriver.idle(300);
    }

    /** A ripple layout hands its clicks to its child. */
    private static void tap(android.view.View ripple) {
        // The cast throws ClassCastException if the given view is not a ViewGroup, and getChildAt
        // returns null for an empty one.
        ScreenViews.tap(((android.view.ViewGroup) ripple).getChildAt(0));
    }

    private static void confirm() {
        // Acts on whichever dialog was shown last, so it must come right after the press that
        // opened the confirmation; the longer idle gives the confirmed action time to finish
        // before anything is asserted.
        ScreenViews.tap(ShadowDialog.getLatestDialog().findViewById(R.id.okText));
        AppDriver.idle(1500);
    }

    private static void assertSplashRestartedWithTheUserCleared(Activity from) {
        // Robolectric's getNextStartedActivity removes the intent from the shadow's queue, so each
        // started screen can be checked only once.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity_.class.getName(), next.getComponent().getClassName());
        // The bit is tested by masking, so other flags on the intent are ignored and the check
        // fails only when the clear-task bit is zero.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(AppDriver.app().getUser_2());
        assertNull(AppDriver.app().getAccessToken());
    }

    /**
     * Walks the route from the own profile to the settings, then uses the logout dialog twice:
     * Cancel must close it and keep the user, and OK must restart at the splash with the user
     * cleared.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logOutEndsAtTheSplashWithTheUserCleared() {
        AppDriver.returningTrialUser();
        androidx.fragment.app.FragmentActivity island = ProfileTest.ownProfile();
        ScreenViews.tap(island.findViewById(R.id.settingButton));
        AppDriver.idle(300);
        SettingsActivity_ settings = AppDriver.follow(island, SettingsActivity_.class, 1000);
        press(settings, R.id.logout);
        // The dialog as the phone shows it: its words on its card, Cancel and OK in one row, whole in the window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // phonePicture renders the activity window and the dialog window into one picture; card is
        // the colour found behind the content container, and each text and both buttons are
        // compared against it.
        Bitmap phone = ScreenViews.phonePicture(settings.getWindow(), dialog.getWindow(), "log-out-dialog");
        View content = dialog.findViewById(R.id.contentContainer);
        int card = ScreenViews.behind(phone, dialog.getWindow(), content);
        // cardAt is the content's parent in phone coordinates; every text must lie inside it, and
        // it must lie within the picture's 0..width by 0..height.
        Rect cardAt = ScreenViews.onPhone(dialog.getWindow(), (View) content.getParent());
        for (int id : new int[]{R.id.title, R.id.detailTextView, R.id.cancelText, R.id.okText}) {
            TextView words = dialog.findViewById(id);
            assertTrue(words.getText() + " is not on the card", words.isShown() && cardAt.contains(ScreenViews.onPhone(dialog.getWindow(), words))
                    && ScreenViews.readable(words.getCurrentTextColor(), card) && new Rect(0, 0, phone.getWidth(), phone.getHeight()).contains(cardAt));
        }
        // Both buttons must sit on the card's own colour and share the same top edge.
        assertEquals(card, ScreenViews.behind(phone, dialog.getWindow(), dialog.findViewById(R.id.okText)));
        assertEquals(card, ScreenViews.behind(phone, dialog.getWindow(), dialog.findViewById(R.id.cancelText)));
        assertEquals(ScreenViews.onPhone(dialog.getWindow(), dialog.findViewById(R.id.okText)).top, ScreenViews.onPhone(dialog.getWindow(), dialog.findViewById(R.id.cancelText)).top);
        // Cancel comes first; only after the dialog has closed with the user intact is logout
        // pressed again and confirmed.
        ScreenViews.tap(dialog.findViewById(R.id.cancelText));
        AppDriver.idle(300);
        assertFalse(dialog.isShowing());
        assertNotNull(AppDriver.app().getUser_2());
        press(settings, R.id.logout);
        confirm();
        assertSplashRestartedWithTheUserCleared(settings);
    }

    /**
     * After the delete is confirmed, the old access token is sent to /profile, and the reply must
     * carry the server's missing-token message, so a user removed only locally fails the test.
     */
    @Test
    public void deleteProfileRemovesTheUserFromTheServer() throws Exception {
        UserDTO user = AppDriver.returningTrialUser();
        SettingsActivity_ settings = settings();
        press(settings, R.id.deleteProfile);
        confirm();
        assertSplashRestartedWithTheUserCleared(settings);
        assertTrue(get("/profile", user.getAccessToken()).contains("Invalid or missing Auth-Token"));
    }

    /**
     * The second try uses the code in upper case, and it must count as the same coupon: with 120
     * coins at the start, the balance reads 170 after the first redeem and still 170 after the
     * refused one.
     */
    @Test
    public void aCouponGivesItsCoinsOnce() {
        int coins = AppDriver.returningTrialUser().getVirtualCash();
        SettingsActivity_ settings = settings();
        redeem(settings, "welcome50");
        assertEquals(coins + 50, AppDriver.app().getUser_2().getVirtualCash());
        // Dismisses the success dialog through its ripple OK; redeem then either reuses a dialog
        // that is still showing or opens the popup again from its row.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okButton));
        AppDriver.idle(300);

        redeem(settings, "WELCOME50");
        assertEquals("You have already redeemed this coupon", message());
        assertEquals(coins + 50, AppDriver.app().getUser_2().getVirtualCash());
    }

    /**
     * An unknown code and an expired code each bring their own message, and the second code is
     * typed into the same popup without pressing the row again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWrongOrExpiredCouponIsRefusedWithItsMessage() {
        AppDriver.returningTrialUser();
        SettingsActivity_ settings = settings();
        redeem(settings, "NO-SUCH-CODE");
        assertEquals("This coupon code is not valid", message());
        // The message says why; the button takes a word, on one line, whole on the phone.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView retry = dialog.findViewById(R.id.okText);
        ScreenViews.phonePicture(settings.getWindow(), dialog.getWindow(), "coupon-refused");
        assertEquals("Try again", retry.getText().toString());
        assertEquals(1, retry.getLineCount());
        // 1080 by 1920 is the screen in pixels, 360dp and 640dp times the xxhdpi factor of 3; the
        // button's frame must fit inside it.
        assertTrue(new android.graphics.Rect(0, 0, 1080, 1920).contains(ScreenViews.onPhone(dialog.getWindow(), retry)));
        // "Try again" asks for another code in the same popup.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okButton));
        AppDriver.idle(300);
        redeem(settings, "SUMMER2020");
        assertEquals("This coupon has expired", message());
    }

    private static void redeem(SettingsActivity_ settings, String code) {
        // getLatestDialog returns null before any dialog has been shown in the test; that case and
        // a closed dialog both lead to pressing the coupon row, while a popup still showing, as
        // after Try again, is reused.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            press(settings, R.id.promotionCode);
            dialog = ShadowDialog.getLatestDialog();
        }
        ((EditText) dialog.findViewById(R.id.textInput)).setText(code);
        // The idle gives the server's answer and its result dialog time to arrive before message
        // or the balance is read.
        tap(dialog.findViewById(R.id.okButton));
        AppDriver.idle(1000);
    }

    private static String message() {
        // Reads the message of the dialog shown last, so it must be called right after the redeem
        // whose answer it checks.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /**
     * The address is checked twice, in the app's user object and in the profile the server returns
     * for the user's id, so a value kept only on the device fails.
     */
    @Test
    public void anEmailAddressIsSavedOnTheServer() {
        UserDTO user = AppDriver.returningTrialUser();
        SettingsActivity_ settings = settings();
        press(settings, R.id.eMail);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textInput)).setText("learner@example.com");
        tap(dialog.findViewById(R.id.okButton));
        AppDriver.idle(1000);
        assertEquals("learner@example.com", AppDriver.app().getUser_2().getEmail());
        assertEquals("learner@example.com", ProfileTest.friendProfile(user.getId()).getUser().getEmail());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clearingTheCacheEmptiesItAndItsRowShowsNothingLeft() throws Exception {
        AppDriver.returningTrialUser();
        // A 4096-byte file in the cache directory makes the cache size at least 4 KB, and the
        // label must show it with a KB unit before clearing.
        File cached = new File(AppDriver.app().getCacheDir(), "audio.mp3");
        Files.write(cached.toPath(), new byte[4096]);
        SettingsActivity_ settings = settings();
        TextView size = ((SettingLinkView) settings.findViewById(R.id.deleteCache)).getTextLabel();
        // The label's own text is the failure message, so a failing run shows what the row read.
        assertTrue(size.getText().toString(), size.getText().toString().endsWith(" KB"));
        // The row reads as one line: its name from the left, the size at its right, neither at the screen's edge.
        View row = settings.findViewById(R.id.deleteCache);
        TextView name = row.findViewById(R.id.settingName);
        ScreenViews.scrollTo(row);
        Bitmap picture = ScreenViews.picture(row, "settings-cache-row");
        Rect nameAt = new Rect(), sizeAt = new Rect();
        name.getGlobalVisibleRect(nameAt);
        size.getGlobalVisibleRect(sizeAt);
        float dp = row.getResources().getDisplayMetrics().density;
        // At density 3, 16dp is 48 pixels from either side of the row picture; the last two
        // comparisons require the two boxes to overlap vertically, which puts name and size on one
        // line.
        assertTrue("the cache row is not laid out in one line", ScreenViews.shownWhole(name) && ScreenViews.shownWhole(size)
                && nameAt.left >= 16 * dp && nameAt.right < sizeAt.left && sizeAt.right <= picture.getWidth() - 16 * dp
                && sizeAt.top < nameAt.bottom && nameAt.top < sizeAt.bottom);
        for (TextView text : new TextView[]{name, size}) {
            assertTrue(text.getText() + " does not read", ScreenViews.readable(text.getCurrentTextColor(), ScreenViews.behind(picture, row)));
        }
        // After the clear, the file must be gone, and the label must read 0 B while still being
        // shown.
        press(settings, R.id.deleteCache);
        confirm();
        assertTrue(!cached.exists());
        assertEquals("0 B", size.getText().toString());
        assertTrue(size.isShown());
    }

    @Test
    public void aSettingsLinkOpensItsWebPage() {
        AppDriver.returningTrialUser();
        SettingsActivity_ settings = settings();
        press(settings, R.id.knowledgeBase);
        // The link's page is the next started activity; the URL loaded into its WebView must equal
        // the knowledgeBaseLink string resource.
        SimpleWebViewActivity_ page = AppDriver.follow(settings, SimpleWebViewActivity_.class, 500);
        WebView web = webView(page.getWindow().getDecorView());
        assertEquals(settings.getString(R.string.knowledgeBaseLink), Shadows.shadowOf(web).getLastLoadedUrl());
    }

    private static WebView webView(android.view.View view) {
        // Searches the view tree depth first and returns the first WebView met in child order, or
        // null if the tree holds none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Turns the daily reminder on, picks a time other than the current one, drops Monday and
     * leaves the weekend toggle off. It then reads the saved days from the server and reopens the
     * screen to see the same time chosen and clear of the picker's fades.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void remindersAreSavedToTheServerAndReadBack() throws Exception {
        UserDTO user = AppDriver.returningTrialUser();
        SettingsActivity_ settings = settings();
        press(settings, R.id.dailyRoutine);
        DailyRoutineActivity_ routine = AppDriver.follow(settings, DailyRoutineActivity_.class, 1000);
        NewSettingToggleView daily = routine.findViewById(R.id.dailyRoutineReminder);
        // Starting state: the switch is off, and the button that leads to the system's
        // notification settings is not shown.
        assertTrue(!daily.getSwitchButton().isChecked());
        assertTrue("reminders are offered though they are on", !routine.findViewById(R.id.getRemindersButton).isShown());
        ScreenViews.scrollTo(daily.getSwitchButton());
        ScreenViews.tap(daily.getSwitchButton());
        AppDriver.idle(1000);
        LearningReminderView reminder = routine.findViewById(R.id.learningReminderView);
        TimePickerView picker = reminder.getTimePicker();
        // A time shown beside the one selected now (the picker starts at the clock's half hour).
        RecyclerView times = picker.findViewById(R.id.recyclerView);
        // Child 1 of the laid-out list is taken unless it holds the selected time, in which case
        // child 2 is used, so the chosen text always differs from the current selection.
        TimePickerNumberView later = (TimePickerNumberView) times.getChildAt(1);
        if (later.getText().equals(picker.getSelectedTime())) later = (TimePickerNumberView) times.getChildAt(2);
        String chosen = later.getText();
        assertTrue(!chosen.equals(picker.getSelectedTime()));
        ScreenViews.tap(later.findViewById(R.id.numberRoot));
        AppDriver.idle(1000);
        // Monday tapped off: no reminder on Mondays.
        TextView monday = reminder.findViewById(R.id.monday);
        ScreenViews.tap(monday);
        AppDriver.idle(300);
        // A day tapped off must still read: its text colour is compared with the colour behind it
        // in a new picture.
        assertTrue("a day not picked does not read", ScreenViews.readable(monday.getCurrentTextColor(),
                ScreenViews.behind(ScreenViews.picture(monday, "reminder-days"), monday)));
        // The weekend row reads in one line: its words at the left, its switch at the right, off the screen's edges.
        View words = reminder.findViewById(R.id.textContainer), weekend = reminder.findViewById(R.id.weekendTimeToggle);
        ScreenViews.scrollTo(weekend);
        Bitmap page = ScreenViews.picture(weekend, "reminder-weekend-row");
        Rect wordsAt = new Rect(), weekendAt = new Rect();
        reminder.findViewById(R.id.settingName).getGlobalVisibleRect(wordsAt);
        weekend.getGlobalVisibleRect(weekendAt);
        float dp = weekend.getResources().getDisplayMetrics().density;
        // At density 3 the row's words start at least 48 pixels in and end before the toggle
        // starts; the toggle ends 48 pixels short of the picture's right edge, and the two
        // vertical centres lie at most 12 pixels (4dp) apart.
        assertTrue("the weekend row is not laid out in one line", ScreenViews.shownWhole(reminder.findViewById(R.id.settingName)) && ScreenViews.shownWhole(weekend)
                && wordsAt.left >= 16 * dp && wordsAt.right < weekendAt.left && weekendAt.right <= page.getWidth() - 16 * dp
                && Math.abs(wordsAt.centerY() - weekendAt.centerY()) <= 4 * dp
                && ScreenViews.readable(((TextView) reminder.findViewById(R.id.settingName)).getCurrentTextColor(), ScreenViews.behind(page, words)));
        // The server is only asked for the settings after leaving the screen by back and waiting.
        routine.onBackPressed();
        AppDriver.idle(1000);
        // Without the weekend toggle, the weekend days keep the chosen time too.
        String days = get("/push_settings", user.getAccessToken());
        // If chosen holds a time text T, the reply must contain "saturday":"T" and "sunday":"T";
        // the whole reply is the failure message.
        assertTrue(days, days.contains("\"saturday\":\"" + chosen + "\"") && days.contains("\"sunday\":\"" + chosen + "\""));
        // Monday must not appear with a string value, so no time is sent for the day tapped off.
        assertFalse(days, days.contains("\"monday\":\""));
        // A reminder that is on registers the device's push token with the server.
        assertTrue(get("/profile", user.getAccessToken()).contains("\"device_token\":\"" + AppDriver.app().getSettings().getFcmToken() + "\""));

        // A new activity instance is started, so the checked switch and the time shown come from
        // what was saved, not from the screen just closed.
        DailyRoutineActivity_ reopened = AppDriver.start(DailyRoutineActivity_.class,
                DailyRoutineActivity_.intent(AppDriver.app()).get(), 1000);
        assertTrue(((NewSettingToggleView) reopened.findViewById(R.id.dailyRoutineReminder)).getSwitchButton().isChecked());
        TimePickerView shown = ((LearningReminderView) reopened.findViewById(R.id.learningReminderView)).getTimePicker();
        assertEquals(chosen, shown.getSelectedTime());
        ScreenViews.scrollTo(shown);
        ScreenViews.picture(shown, "reminder-time-chosen");
        assertTrue("the chosen time stands under a fade", chosenTimeStandsClear(shown));
    }

    /** Whether the picker's selected time is shown between its fades, where it reads. */
    public static boolean chosenTimeStandsClear(TimePickerView picker) {
        // Only children that the RecyclerView has laid out are searched, so a selected time
        // scrolled out of the list gives false, as does finding no match at all. Positions are
        // window coordinates: the cell must begin at or after the start fade's right edge and end
        // at or before the end fade's left edge. With a start fade at 0 of width 120, an end fade
        // at 960 and a 160-wide cell at 400, 400 >= 120 and 560 <= 960 give true.
        RecyclerView times = picker.findViewById(R.id.recyclerView);
        for (int i = 0; i < times.getChildCount(); i++) {
            TimePickerNumberView cell = (TimePickerNumberView) times.getChildAt(i);
            // The first cell whose text equals the selected time decides the result; later cells
            // are never looked at.
            if (cell.getText().equals(picker.getSelectedTime())) {
                int[] start = new int[2], at = new int[2], end = new int[2];
                picker.findViewById(R.id.startGradient).getLocationInWindow(start);
                cell.getLocationInWindow(at);
                picker.findViewById(R.id.endGradient).getLocationInWindow(end);
                return cell.isShown() && at[0] >= start[0] + picker.findViewById(R.id.startGradient).getWidth() && at[0] + cell.getWidth() <= end[0];
            }
        }
        return false;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withTheAppsNotificationsOffTheRemindersLeadToTheSystemsNotificationSettings() {
        AppDriver.returningTrialUser();
        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are switched off on the shadowed NotificationManager before the settings
        // open, so the routine screen is created with them already off.
        Shadows.shadowOf(manager).setNotificationsEnabled(false);
        SettingsActivity_ settings = settings();
        press(settings, R.id.dailyRoutine);
        DailyRoutineActivity_ routine = AppDriver.follow(settings, DailyRoutineActivity_.class, 1000);
        // With notifications off, the reminder switch must be disabled and the get-reminders
        // button must be shown instead.
        assertTrue(!((NewSettingToggleView) routine.findViewById(R.id.dailyRoutineReminder)).getSwitchButton().isEnabled());

        View getReminders = routine.findViewById(R.id.getRemindersButton);
        assertTrue(getReminders.isShown());
        ScreenViews.scrollTo(getReminders);
        // The bell stands in the middle over the button, which stands 16dp off the edges.
        ScreenViews.picture(getReminders, "reminders-get-reminders");
        float dp = routine.getResources().getDisplayMetrics().density;
        Rect bell = new Rect(), button = new Rect();
        routine.findViewById(R.id.bellImage).getGlobalVisibleRect(bell);
        getReminders.getGlobalVisibleRect(button);
        // The button keeps 48 pixels (16dp at density 3) from both edges of the window, and the
        // bell ends at or above the button's top.
        assertTrue(button.left >= 16 * dp && button.right <= routine.getWindow().getDecorView().getWidth() - 16 * dp && bell.bottom <= button.top);
        // The third argument is the tolerance: the two horizontal centres may differ by one dp,
        // which is three pixels here.
        assertEquals(button.centerX(), bell.centerX(), dp);
        ScreenViews.tap(getReminders.findViewById(R.id.uxButtonRoot));
        AppDriver.idle(100);
        Intent system = Shadows.shadowOf(routine).getNextStartedActivity();
        // The intent must name the per-app notification settings action and carry this app's
        // package in the APP_PACKAGE extra, which tells the system page which app to show.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", system.getAction());
        assertEquals(routine.getPackageName(), system.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    /**
     * A trial user with no payment must see the fixed texts for an inactive free plan, with no
     * renewal date and zero invitation days, compared as whole label texts.
     */
    @Test
    public void theSubscriptionLinesShowTheUsersPaymentState() {
        AppDriver.returningTrialUser();
        SettingsActivity_ settings = settings();
        assertEquals("PRO status: Not active", ((TextView) settings.findViewById(R.id.proStatusLabel)).getText().toString());
        assertEquals("Subscription plan: Free", ((TextView) settings.findViewById(R.id.subscriptionPlanLabel)).getText().toString());
        assertEquals("Renews on: -", ((TextView) settings.findViewById(R.id.renewalLabel)).getText().toString());
        assertEquals("Extra days for invitations: 0 days", ((TextView) settings.findViewById(R.id.extraDayForInvitationLabel)).getText().toString());
    }

    /**
     * Links a Google account to the trial user from the settings. It then checks that the user id
     * is kept, that the button turns to its linked state, and that the footer lines and the title
     * bar's back icon are drawn where they read.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTrialUserLinksTheGoogleAccountFromTheSettingsAndItsButtonShowsItLinked() {
        UserDTO trial = AppDriver.returningTrialUser();
        androidx.fragment.app.FragmentActivity island = ProfileTest.ownProfile();
        ScreenViews.tap(island.findViewById(R.id.settingButton));
        AppDriver.idle(300);
        SettingsActivity_ settings = AppDriver.follow(island, SettingsActivity_.class, 1000);
        View google = settings.findViewById(R.id.uxGoogleLoginButton);
        ScreenViews.scrollTo(google);
        ScreenViews.tap(google.findViewById(R.id.uxButtonRoot));
        AppDriver.idle(300);
        AppDriver.signInWithGoogle(settings, "settler@example.com");
        AppDriver.idle(500);

        assertEquals("settler@example.com", AppDriver.app().getUser_2().getGooglePlusId());
        // A new account would carry a different id from the trial user set up at the start, so
        // this shows the link was added to the existing account.
        assertEquals("the trial account was not kept", trial.getId(), AppDriver.app().getUser_2().getId());
        TextView since = settings.findViewById(R.id.settingsFooter);
        assertTrue("the footer does not tell since when", since.isShown() && since.getText().toString().startsWith("Learning with us since "));
        // The linked button shows its tick whole at its end, drawn on the button; the footer's lines stand 16dp in and read.
        View tick = google.findViewById(R.id.checkedIcon), button = google.findViewById(R.id.uxButtonRoot);
        ScreenViews.scrollTo(google);
        Bitmap linked = ScreenViews.picture(google, "settings-google-linked");
        float dp = google.getResources().getDisplayMetrics().density;
        Rect tickAt = new Rect(), buttonAt = new Rect();
        tick.getGlobalVisibleRect(tickAt);
        button.getGlobalVisibleRect(buttonAt);
        // The tick must be whole, inside the button's bounds and in its right half, with its left
        // edge past the button's centre; the button itself keeps 48 pixels from the left.
        assertTrue("the Google button does not show the link", ScreenViews.shownWhole(tick) && ScreenViews.shownWhole(button)
                && buttonAt.contains(tickAt) && tickAt.left > buttonAt.centerX() && buttonAt.left >= 16 * dp);
        // The single pixel at the tick's centre is taken as the tick's colour, and it needs a
        // ratio of at least 1.5 against the colour behind the button.
        int onTick = linked.getPixel(tickAt.centerX(), tickAt.centerY());
        // The linked button is faded as the code leaves it (0.4): its tick stands out of it all the same.
        assertTrue("the tick is not seen on the button", contrast(onTick, ScreenViews.behind(linked, button)) >= 1.5);
        // setButtonChecked hides the words and keeps the button's own colour (no grey): Google's icon still reads on it.
        View icon = google.findViewById(R.id.buttonIcon);
        Rect iconAt = new Rect();
        icon.getGlobalVisibleRect(iconAt);
        assertFalse(google.findViewById(R.id.buttonTitle).isShown());
        assertTrue("the Google icon is lost on the faded button", ScreenViews.shownWhole(icon)
                && contrast(linked.getPixel(iconAt.centerX(), iconAt.centerY()), ScreenViews.behind(linked, button)) >= 1.5);
        ScreenViews.scrollTo(since);
        Bitmap footer = ScreenViews.picture(since, "settings-footer");
        for (int id : new int[]{R.id.userIdLabel, R.id.buildLabel, R.id.versionLabel, R.id.emailAddress}) {
            // Each labelled footer line's header text must be seen in the footer picture.
            ScreenViews.seen(footer, settings.findViewById(id).findViewById(R.id.headerText));
        }
        ScreenViews.seen(footer, since);
        for (View line : new View[]{since, settings.findViewById(R.id.userIdLabel).findViewById(R.id.headerText)}) {
            int[] at = new int[2];
            line.getLocationInWindow(at);
            // Both the since line and the user id line must start 48 pixels or more in and end 48
            // pixels or more short of the picture's right edge.
            assertTrue(at[0] >= 16 * dp && at[0] + line.getWidth() <= footer.getWidth() - 16 * dp);
        }
        // The title bar's back icon shows on the white bar (3:1 or better), and a tap on it closes the settings.
        View back = settings.findViewById(R.id.back);
        int[] backAt = new int[2];
        back.getLocationInWindow(backAt);
        // The bar is sampled two pixels in from the icon's left edge, halfway down, and must be
        // pure white; the icon is sampled at its centre.
        int bar = footer.getPixel(backAt[0] + 2, backAt[1] + back.getHeight() / 2);
        assertTrue("the back icon is lost on the white bar", ScreenViews.shownWhole(back) && bar == Color.WHITE
                && contrast(footer.getPixel(backAt[0] + back.getWidth() / 2, backAt[1] + back.getHeight() / 2), bar) >= 3);
        ScreenViews.tap(back);
        AppDriver.idle(300);
        // isFinishing turns true once finish has been called, so the check does not wait for the
        // activity to be destroyed.
        assertTrue("the back icon did not close the settings", settings.isFinishing());
    }

    /** The contrast ratio of two colours. */
    private static double contrast(int a, int b) {
        // The 0.05 added to each luminance keeps the ratio finite when one colour is black, and
        // max over min makes the result 1 or above whatever order the colours come in: white
        // against black gives 1.05 / 0.05 = 21, and any colour against itself gives 1.
        double x = luminance(a) + 0.05, y = luminance(b) + 0.05;
        return Math.max(x, y) / Math.min(x, y);
    }

    private static double luminance(int color) {
        // Computes sRGB relative luminance: each channel is scaled to 0..1, made linear by the
        // sRGB curve and weighted, with green counting most and blue least. The alpha byte is
        // masked away.
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            // Shifts of 16, 8 and 0 bits pick red, green and blue. A channel of 128 gives c =
            // 0.502, above the 0.03928 cut, so ((0.502 + 0.055) / 1.055)^2.4 comes to about 0.216;
            // channels at or below the cut are divided by 12.92 instead.
            double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aToggleSwitchesItsSettingAndShowsItWhenTheSettingsOpenAgain() {
        AppDriver.returningTrialUser();
        boolean sounds = AppDriver.app().getSettings().getLessonSoundsEnabled();
        SettingsActivity_ settings = settings();
        View row = settings.findViewById(R.id.lessonSounds);
        // Exactly one view in the row may carry the words, so a duplicated label fails.
        assertEquals(1, ScreenViews.withText(row, "Lesson sounds").size());
        CompoundButton toggle = row.findViewById(R.id.switchButton);
        // The switch must start as the stored setting says, whichever value the user begins with.
        assertEquals(sounds, toggle.isChecked());
        ScreenViews.scrollTo(toggle);
        // The row reads in one line: its words 16dp in at the left, its switch at the right.
        TextView name = row.findViewById(R.id.settingName);
        Bitmap picture = ScreenViews.picture(row, "settings-toggle-row");
        ScreenViews.seen(picture, name);
        Rect nameAt = new Rect(), toggleAt = new Rect();
        name.getGlobalVisibleRect(nameAt);
        toggle.getGlobalVisibleRect(toggleAt);
        float dp = row.getResources().getDisplayMetrics().density;
        // The name's vertical centre must fall between the toggle's top and bottom, which keeps
        // the row on one line; the pixel margins are 48 at density 3.
        assertTrue("the toggle row is not laid out in one line", ScreenViews.shownWhole(toggle) && nameAt.left >= 16 * dp
                && nameAt.right <= toggleAt.left && toggleAt.right <= picture.getWidth() - 16 * dp && toggleAt.top < nameAt.centerY() && nameAt.centerY() < toggleAt.bottom);
        ScreenViews.tap(toggle);
        AppDriver.idle(100);
        assertEquals(!sounds, AppDriver.app().getSettings().getLessonSoundsEnabled());

        SettingsActivity_ reopened = settings();
        assertEquals(!sounds, ((CompoundButton) reopened.findViewById(R.id.lessonSounds).findViewById(R.id.switchButton)).isChecked());
    }

    /**
     * Picks the travel goal and checks that the server's profile holds its value. It then opens a
     * new routine screen to see travel ticked and exam not, with each goal row laid out as icon,
     * name and tick.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewGoalIsSavedAndTickedWhenTheRemindersOpenAgain() {
        UserDTO user = AppDriver.returningTrialUser();
        SettingsActivity_ settings = settings();
        press(settings, R.id.dailyRoutine);
        DailyRoutineActivity_ routine = AppDriver.follow(settings, DailyRoutineActivity_.class, 1000);
        ScreenViews.scrollTo(routine.findViewById(R.id.goalTravel));
        ScreenViews.tap(routine.findViewById(R.id.goalTravel).findViewById(R.id.root));
        AppDriver.idle(1000);
        assertEquals(Integer.valueOf(Goal.TRAVELING.getGoalValue()), ProfileTest.friendProfile(user.getId()).getUser().getGoal());

        DailyRoutineActivity_ reopened = AppDriver.start(DailyRoutineActivity_.class,
                DailyRoutineActivity_.intent(AppDriver.app()).get(), 300);
        // A goal not chosen must have its tick GONE, not just INVISIBLE, so the tick takes no room
        // in its row.
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.goalTravel).findViewById(R.id.tick).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.goalExam).findViewById(R.id.tick).getVisibility());
        // Each goal is one row, 16dp in: its icon, its name beside it, the chosen one's tick at the end.
        View travel = reopened.findViewById(R.id.goalTravel);
        ScreenViews.scrollTo(travel);
        Bitmap goals = ScreenViews.picture(travel, "reminder-goals");
        float dp = travel.getResources().getDisplayMetrics().density;
        ScreenViews.seen(goals, reopened.findViewById(R.id.goalChooserTitle));
        for (int id : new int[]{R.id.goalCareer, R.id.goalExam, R.id.goalTravel}) {
            View goal = reopened.findViewById(id);
            Rect icon = new Rect(), name = new Rect();
            goal.findViewById(R.id.icon).getGlobalVisibleRect(icon);
            goal.findViewById(R.id.goalName).getGlobalVisibleRect(name);
            ScreenViews.seen(goals, goal.findViewById(R.id.goalName));
            // For each of the three goals, the icon starts 48 pixels in, ends at or before the
            // name's left edge, and spans the name's vertical centre.
            assertTrue("the goal's icon is not beside its name", ScreenViews.shownWhole(goal.findViewById(R.id.icon))
                    && icon.left >= 16 * dp && icon.right <= name.left && icon.top < name.centerY() && name.centerY() < icon.bottom);
        }
        Rect name = new Rect(), tick = new Rect();
        travel.findViewById(R.id.goalName).getGlobalVisibleRect(name);
        travel.findViewById(R.id.tick).getGlobalVisibleRect(tick);
        // The tick follows the name, keeps 48 pixels from the picture's right edge and spans the
        // name's centre line.
        assertTrue("the tick is not at the end of its goal's row", ScreenViews.shownWhole(travel.findViewById(R.id.tick))
                && name.right <= tick.left && tick.right <= goals.getWidth() - 16 * dp && tick.top < name.centerY() && name.centerY() < tick.bottom);
    }

    /**
     * Stops the backend while the routine screen is open so that a goal tap fails and shows an
     * error dialog, then closes that dialog. It restarts the server on the same port and checks
     * that another goal can still be tapped, saved and ticked.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aGoalThatFailedToSaveLeavesTheOtherGoalsToTap() throws Exception {
        AppDriver.returningTrialUser();
        SettingsActivity_ settings = settings();
        press(settings, R.id.dailyRoutine);
        DailyRoutineActivity_ routine = AppDriver.follow(settings, DailyRoutineActivity_.class, 1000);
        // The port is read from the address before the server stops, so the restart listens where
        // the app and get already send their requests.
        int port = java.net.URI.create(BackendServer.start().getAddress()).getPort();
        BackendServer.start().stop();
        ScreenViews.scrollTo(routine.findViewById(R.id.goalTravel));
        ScreenViews.tap(routine.findViewById(R.id.goalTravel).findViewById(R.id.root));
        AppDriver.idle(1000);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue("no error dialog", error.isShowing());
        // The cancel button takes its tap on its first child, like the ripple rows.
        ScreenViews.tap(((android.view.ViewGroup) error.findViewById(R.id.cancelButton)).getChildAt(0));
        AppDriver.idle(300);

        // Passing the old port to main keeps the address unchanged, and a user is set up again
        // before the second tap.
        BackendServer.main(new String[]{String.valueOf(port)});
        UserDTO user = AppDriver.returningTrialUser();
        ScreenViews.scrollTo(routine.findViewById(R.id.goalExam));
        ScreenViews.tap(routine.findViewById(R.id.goalExam).findViewById(R.id.root));
        AppDriver.idle(1000);
        assertEquals(Integer.valueOf(Goal.LANGUAGE_EXAM.getGoalValue()), ProfileTest.friendProfile(user.getId()).getUser().getGoal());
        assertEquals(View.VISIBLE, routine.findViewById(R.id.goalExam).findViewById(R.id.tick).getVisibility());
    }

    /**
     * Picks the first language in one step and the second in the next. The splash must then be
     * started, and the server's profile must hold the app's content language as the learned
     * language and the app's locale as the language code.
     */
    @Test
    public void aNewLanguageIsSentToTheServerAndTheSplashRestarts() {
        UserDTO user = AppDriver.returningTrialUser();
        SettingsActivity_ settings = settings();
        press(settings, R.id.chooseLanguage);
        LanguagesActivity_ languages = AppDriver.follow(settings, LanguagesActivity_.class, 1000);
        // The app restarts its process after the splash is started: the test stops that exit.
        AppDriver.untilTheProcessExits(() -> {
            pickLanguage(languages, 0);
            pickLanguage(languages, 1);
            AppDriver.idle(1500);
        });
        // Read after the block so that the intent started by the language choice is the one
        // examined.
        Intent next = Shadows.shadowOf(languages).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity_.class.getName(), next.getComponent().getClassName());
        ProfileDTO profile = ProfileTest.friendProfile(user.getId());
        assertEquals(AppDriver.app().getContentLanguage(), profile.getUser().getLearnedLanguageCode());
        assertEquals(AppDriver.app().getCurrentLocale(), profile.getUser().getLanguageCode());
    }

    /**
     * Checks the first step of the language chooser: every laid-out flag and four texts must be
     * shown at least 48 pixels in from the left, and each text must read on its background.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLanguagesRowsAndTextsStandInFromTheEdge() {
        AppDriver.returningTrialUser();
        SettingsActivity_ settings = settings();
        press(settings, R.id.chooseLanguage);
        LanguagesActivity_ languages = AppDriver.follow(settings, LanguagesActivity_.class, 1000);
        View screen = languages.getWindow().getDecorView();
        Bitmap picture = ScreenViews.picture(screen, "languages");
        float dp = languages.getResources().getDisplayMetrics().density;
        RecyclerView list = null;
        // The loop keeps the list of the last visible fragment that has a view; if none is
        // visible, list stays null.
        for (androidx.fragment.app.Fragment fragment : languages.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.isVisible()) {
                list = fragment.getView().findViewById(R.id.languageRecyclerView);
            }
        }
        // Each language's flag and names, and every text of the screen, stand 16dp or more in from the edge and read.
        List<View> shown = new ArrayList<>();
        // Only rows the RecyclerView has laid out are its children, so rows out of view are not
        // checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(list.getChildAt(i).findViewById(R.id.languageIcon));
        }
        for (int id : new int[]{R.id.languageChooserTitle, R.id.languageChooserSelectorHeader, R.id.navigationCounter, R.id.languageTitle}) {
            shown.add(screen.findViewById(id));
        }
        for (View view : shown) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.isShown() && at[0] >= 16 * dp);
            if (view instanceof TextView) {
                // The colour behind a text is taken from one pixel, one in from its right edge and
                // one down from its top.
                assertTrue(ScreenViews.readable(((TextView) view).getCurrentTextColor(), picture.getPixel(at[0] + view.getWidth() - 1, at[1] + 1)));
            }
        }
    }

    /**
     * Opens the can't-find-your-language dialog and checks that a single image span replaces
     * exactly the key in its message and that the flag is painted there on the phone.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCantFindYourLanguageDialogShowsTheFlagInPlaceOfItsKey() {
        AppDriver.returningTrialUser();
        SettingsActivity_ settings = settings();
        press(settings, R.id.chooseLanguage);
        LanguagesActivity_ languages = AppDriver.follow(settings, LanguagesActivity_.class, 1000);
        // The language to learn first, then the footer of the app's language step.
        for (int id : new int[]{R.id.languageRecyclerView, R.id.languageChooserFooterText}) {
            // For each id the visible fragment is searched: in the list step the second row's root
            // is tapped, and in the next step the footer text itself is tapped.
            for (androidx.fragment.app.Fragment fragment : languages.getSupportFragmentManager().getFragments()) {
                if (fragment.getView() != null && fragment.isVisible()) {
                    View view = fragment.getView().findViewById(id);
                    ScreenViews.tap(id == R.id.languageChooserFooterText ? view : ((RecyclerView) view).getChildAt(1).findViewById(R.id.root));
                }
            }
            AppDriver.idle(1000);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap phone = ScreenViews.phonePicture(languages.getWindow(), dialog.getWindow(), "cant-find-language-dialog");
        TextView message = dialog.findViewById(R.id.message);
        android.text.Spanned text = (android.text.Spanned) message.getText();
        String key = languages.getString(R.string.Cant_Find_Language_Dialog_Flag_Key);
        // indexOf gives -1 when the key is missing from the message, and no span can start there,
        // so the assertions below fail.
        int at = text.toString().indexOf(key);
        // The flag takes the key's place, the whole key and nothing of the words around it.
        android.text.style.ImageSpan[] flags = text.getSpans(0, text.length(), android.text.style.ImageSpan.class);
        assertEquals(1, flags.length);
        // The span must start at the key and end right after it: a key of length 6 found at 20
        // needs a span from 20 to 26.
        assertEquals(at, text.getSpanStart(flags[0]));
        assertEquals(at + key.length(), text.getSpanEnd(flags[0]));
        // On the phone the flag stands whole there, centred on the words' line, and the words read on the card.
        Rect frame = ScreenViews.onPhone(dialog.getWindow(), message);
        android.text.Layout layout = message.getLayout();
        // left is the x offset of the key's start in the layout, and width is the distance to its
        // end, the horizontal room the flag takes.
        float left = layout.getPrimaryHorizontal(at), width = layout.getPrimaryHorizontal(at + key.length()) - left;
        android.graphics.Paint.FontMetricsInt font = message.getPaint().getFontMetricsInt();
        int x = Math.round(frame.left + message.getTotalPaddingLeft() + left + width / 2);
        // ascent is negative and descent positive, so their half-sum moves up from the baseline to
        // the middle of the text: a baseline at 60 with ascent -30 and descent 8 gives 60 - 11 =
        // 49. Integer division rounds the half-sum toward zero.
        int middle = frame.top + message.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(at)) + (font.ascent + font.descent) / 2;
        int card = ScreenViews.behind(phone, dialog.getWindow(), message);
        for (float y : new float[]{-0.4f, 0, 0.4f}) {
            // Three pixels down the key's centre must each differ from the card colour: one 0.4
            // width above the middle, one at the middle and one 0.4 width below, which is 20
            // pixels either way for a width of 50.
            assertTrue("no flag where its key is", phone.getPixel(x, Math.round(middle + y * width)) != card);
        }
        assertTrue(ScreenViews.shownWhole(message) && ScreenViews.readable(message.getCurrentTextColor(), card));
    }

    private static void pickLanguage(LanguagesActivity_ languages, int position) {
        // Finds the list of the last visible fragment with a view. measure(0, 0) passes
        // UNSPECIFIED specs, and the layout into a 1000 by 3000 box then gives the RecyclerView
        // room to lay out rows, so getChildAt(position) has a row to tap.
        RecyclerView list = null;
        for (androidx.fragment.app.Fragment fragment : languages.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.isVisible()) {
                list = fragment.getView().findViewById(R.id.languageRecyclerView);
            }
        }
        assertNotNull(list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        ScreenViews.tap(list.getChildAt(position).findViewById(R.id.root));
        AppDriver.idle(300);
    }

    public static String get(String path, String token) throws Exception {
        // The path is appended to the backend's base address as it stands, so it must start with a
        // slash; the token travels in the Auth-Token header.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(BackendServer.ADDRESS_PROPERTY) + path).openConnection();
        connection.setRequestProperty("Auth-Token", token);
        // try-with-resources closes the stream after the whole body is read and decoded as UTF-8.
        // HttpURLConnection throws an IOException from getInputStream for a status of 400 or
        // above, which fails the calling test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
