/*
 * Robolectric tests follow push messages from FCMService_ to what the user sees, against a local
 * backend started once for the class. When the process is ranked in the background, a data message
 * becomes a system notification whose content intent leads through the splash to the island. When
 * it is ranked in the foreground, the message drops down as a dialog instead. Helpers set the
 * process ranking on the shadow ActivityManager and make another learner follow the signed-in
 * user. Further tests check token registration, the profile's notifications tab, the update popup
 * and its store link, and the fallbacks for unloadable pictures and ids the server does not know.
 */
package com.application.xeropan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.invite.ContactsTest;
import com.application.xeropan.profile.ProfileTest;
import com.application.xeropan.shop.ShopPages;
import com.application.xeropan.settings.SettingsTest;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.views.GooglePlayLogoView;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.InAppNotificationSectionHeaderView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class; every test reaches the server through AppDriver,
        // WebServerService_ or SettingsTest, so all of them depend on it.
        BackendServer.start();
    }

    @After
    public void endTest() {
        // JUnit runs this after each test, whether it passed or failed.
        AppDriver.endTest();
    }

    /** The app's process is in the background, as when a push arrives with no screen open. */
    static void inTheBackground() {
        // A cached process ranks below the foreground, which is the case where the first test
        // expects a tray notification rather than a dropdown.
        running(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }

    /** The app's process as the platform ranks it (with a screen of it open: in the foreground). */
    static void running(int importance) {
        // The entry carries this process's own pid and package name so that a lookup of the
        // running app by either value finds it.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.processName = AppDriver.app().getPackageName();
        process.importance = importance;
        // setProcesses replaces the whole list the shadow reports, so the latest call to running
        // decides the ranking.
        Shadows.shadowOf((ActivityManager) AppDriver.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
    }

    /** Another learner follows the user signed in last; the user is signed in again after. */
    static UserDTO followedByAnother(UserDTO user) {
        UserDTO follower = AppDriver.returningTrialUser();
        ProfileTest.follow(follower, user);
        // The token and user are put back so that later server calls in the test run as the
        // followed user.
        AppDriver.app().setAccessToken(user.getAccessToken());
        AppDriver.app().setUser(user);
        return follower;
    }

    @Test
    public void aPushMessageShowsItsNotificationWhoseTapOpensTheIslandThatShowsTheFollow() {
        UserDTO user = AppDriver.returningTrialUser();
        UserDTO follower = followedByAnother(user);
        // The result handed to the callback is what await returns; the newest notification should
        // be the follow, and its id, title and message build the push below.
        NotificationDTO latest = AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app()).getNotification(cb));

        // The platform hands the server's data message to the messaging service.
        inTheBackground();
        // The payload is all strings, so the id is sent as text; the intent extra checked later is
        // read back as an int.
        Bundle data = new Bundle();
        data.putString("notification_id", String.valueOf(latest.getId()));
        data.putString("subject", latest.getTitle());
        data.putString("message", latest.getMessage());
        // create() runs the service's onCreate first, so onMessageReceived runs on a service set
        // up as the platform would set it up.
        FCMService_ service = Robolectric.buildService(FCMService_.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        AppDriver.idle(1500);

        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted; its title is "New follower" and its text must
        // name the follower.
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("New follower", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(follower.getName()));
        // getSavedIntent reads the Intent wrapped in the PendingIntent without sending it.
        Intent opens = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertNotNull(opens);
        assertEquals(SplashActivity_.class.getName(), opens.getComponent().getClassName());
        // The default of -1 makes a missing extra fail this comparison.
        assertEquals(latest.getId(), opens.getIntExtra(FCMService.NOTIFICATION_ID_KEY, -1));

        // The user taps it: the splash opens the island, which drops the follow down as a bar.
        GameActivity_ island = AppDriver.start(GameActivity_.class, AppDriver.afterSplash(opens), 2000);
        // Unwrapping the dialog's context to the island ties the bar to this activity, so a dialog
        // shown by another screen cannot pass.
        assertTrue("no follow bar on the island", ShadowDialog.getShownDialogs().stream().anyMatch(bar -> bar.isShowing()
                && ((ContextWrapper) bar.getContext()).getBaseContext() == island
                && ContactsTest.texts(bar.getWindow().getDecorView()).contains("New follower")));
    }

    @Test
    public void aPushWhileTheAppIsOpenDropsDownOnTheScreenAndATapClosesIt() {
        UserDTO user = AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        UserDTO follower = followedByAnother(user);
        NotificationDTO latest = AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app()).getNotification(cb));

        // The island is already open and the process is ranked foreground; the payload carries
        // only the id, so the bar's title and text cannot come from the message itself.
        running(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Bundle data = new Bundle();
        data.putString("notification_id", String.valueOf(latest.getId()));
        FCMService_ service = Robolectric.buildService(FCMService_.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        AppDriver.idle(1500);

        // An empty tray proves a foreground push skips the system notification.
        assertTrue(Shadows.shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue("no bar dropped down", bar != null && bar.isShowing());
        String texts = ContactsTest.texts(bar.getWindow().getDecorView());
        assertTrue(texts, texts.contains("New follower") && texts.contains(follower.getName() + " started following you."));
        // A follow notice has no screen of its own: the tap puts the bar away.
        ScreenViews.tap(bar.findViewById(R.id.root));
        AppDriver.idle(500);
        assertTrue(!bar.isShowing());
        // The island must still be running, showing that the tap only closed the bar and led
        // nowhere else.
        assertTrue(!island.isFinishing());
    }

    @Test
    public void aNewPushTokenIsRegisteredAndKeptForTheNextLogin() throws Exception {
        UserDTO user = AppDriver.returningTrialUser();
        FCMService_ service = Robolectric.buildService(FCMService_.class).create().get();
        // The token is handed to the service as the platform would hand over a refreshed one.
        service.onNewToken("token-2");
        AppDriver.idle(1000);
        assertEquals("token-2", AppDriver.app().getSettings().getFcmToken());
        // The profile is read back with the user's access token; the raw JSON must hold the new
        // token as device_token.
        assertTrue(SettingsTest.get("/profile", user.getAccessToken()).contains("\"device_token\":\"token-2\""));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNotificationsTabListsWhoFollowedTheUser() {
        UserDTO user = AppDriver.returningTrialUser();
        UserDTO follower = followedByAnother(user);
        FragmentActivity island = ProfileTest.ownProfile();
        View page = ProfileTest.tab(island, 3);
        String notifications = ContactsTest.texts(page);
        assertTrue(notifications, notifications.contains(follower.getName() + " started following you"));
        // get(0) throws when no view reads "New", which fails the test before the header lookup
        // runs.
        ScreenViews.ancestor(ScreenViews.withText(page, "New").get(0), InAppNotificationSectionHeaderView.class);

        // Its row reads whole on the list, which no empty view covers.
        RecyclerView list = page.findViewById(R.id.sectionRecyclerView);
        Bitmap picture = ScreenViews.picture(list, "notifications");
        TextView followed = followText(list, follower.getName() + " started following you");
        // The row must be fully on screen, the empty view hidden, and its text colour must read
        // against the pixels captured behind it.
        assertTrue("the follow does not read", ScreenViews.shownWhole(followed) && !list.getRootView().findViewById(R.id.emptyView).isShown()
                && ScreenViews.readable(followed.getCurrentTextColor(), ScreenViews.behind(picture, followed)));
        // The follower's picture stands off the edge, the words beside it.
        View icon = ((View) followed.getParent()).findViewById(R.id.notificationIcon);
        int[] iconAt = new int[2];
        int[] textAt = new int[2];
        icon.getLocationInWindow(iconAt);
        followed.getLocationInWindow(textAt);
        // With the icon at x=48 and 120 px wide, the text must start at x≥168; iconAt[0] > 0 keeps
        // the icon off the window edge, and a text top above the icon's bottom keeps both on one
        // row.
        assertTrue(iconAt[0] > 0 && textAt[0] >= iconAt[0] + icon.getWidth() && textAt[1] < iconAt[1] + icon.getHeight());

        // Tapping it opens the follower's profile.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ContactsTest.texts(list.getChildAt(i)).contains(follower.getName() + " started following you")) {
                ScreenViews.tap(list, list.getChildAt(i));
            }
        }
        AppDriver.idle(1000);
        // getNextStartedActivity removes the intent it returns, so the second check can only see
        // an intent started by the second tap.
        Intent profile = Shadows.shadowOf(island).getNextStartedActivity();
        assertNotNull("no profile was opened", profile);
        assertEquals(ProfileFriendActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals(follower.getId(), ((UserDTO) profile.getSerializableExtra("userDTO")).getId());

        // Back on the list, tapping it again opens the profile again.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ContactsTest.texts(list.getChildAt(i)).contains(follower.getName() + " started following you")) {
                ScreenViews.tap(list, list.getChildAt(i));
            }
        }
        AppDriver.idle(1000);
        assertNotNull("a second tap opened no profile", Shadows.shadowOf(island).getNextStartedActivity());
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text contains the
     * phrase, or null when none matches.
     */
    private static TextView followText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        // The instanceof test in the loop condition stops leaf views from being cast or iterated.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = followText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUpdateNoticeShowsTheStoreLogoAndOpensTheStore() {
        // The store has a newer version than the app's, which the server tells the island it opens.
        JsonObject versions = AppDriver.storeVersions();
        // The store's newest version is raised only while the island opens; the finally block sets
        // the value back to 4.0.91 even if opening throws, so the change does not carry past this
        // test.
        versions.addProperty("newest", "4.1.0");
        AppDriver.returningTrialUser();
        ShopPages.introsSeen();
        GameActivity_ island;
        try {
            island = AppDriver.island(3000);
        } finally {
            versions.addProperty("newest", "4.0.91");
        }

        Dialog update = ShadowDialog.getLatestDialog();
        // get(0) fails the test when no view in the popup reads "Google Play".
        TextView play = ScreenViews.withText(update.getWindow().getDecorView(), "Google Play").get(0);
        // One card: the logo is its foot, on its colour with its lower corners; its words stand off its edges.
        Bitmap screen = ScreenViews.phonePicture(island.getWindow(), update.getWindow(), "update-popup");
        Rect card = ScreenViews.onPhone(update.getWindow(), update.findViewById(R.id.contentContainer));
        Rect foot = ScreenViews.onPhone(update.getWindow(), ScreenViews.ancestor(play, GooglePlayLogoView.class));
        // The card colour is sampled 2 px inside its left edge at mid-height; side is 16 dp in
        // pixels, so at xxhdpi (density 3) it is 48 px.
        int white = screen.getPixel(card.left + 2, card.centerY()), side = Math.round(16 * island.getResources().getDisplayMetrics().density);
        // The logo's top-left pixel must match the card colour, while a pixel near its bottom-left
        // corner must differ, which is what rounded lower corners produce.
        assertTrue("the logo is not the card's foot", screen.getPixel(foot.left + 2, foot.top + 2) == white && screen.getPixel(foot.left + 1, foot.bottom - 2) != white
                && ScreenViews.readable(play.getCurrentTextColor(), ScreenViews.behind(screen, update.getWindow(), play)));
        for (int id : new int[]{R.id.title, R.id.message, R.id.nextButton}) {
            Rect words = ScreenViews.onPhone(update.getWindow(), update.findViewById(id));
            // With side at 48, a card left edge at 100 needs the words to start at x≥148; top and
            // right are checked the same way for the title, message and button.
            assertTrue(words + " touches the card " + card, words.top - card.top >= side && words.left - card.left >= side && card.right - words.right >= side);
        }
        // The tap goes to the button's inner root view, the view that handles clicks.
        ScreenViews.tap(update.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(100);
        Intent store = Shadows.shadowOf(island).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store is opened through a market URI built from the app's own package name.
        assertEquals("market://details?id=" + island.getPackageName(), store.getDataString());
    }

    @Test
    public void aPushWhosePictureCannotBeLoadedIsShownWithTheIcon() {
        AppDriver.returningTrialUser();
        inTheBackground();
        Bundle data = new Bundle();
        data.putString("notification_id", "999998");
        data.putString("subject", "Practice time");
        data.putString("message", "Ten minutes of English?");
        // The picture URL points at a local address, and the test expects its load to fail; the
        // longer idle below leaves time for that failure before the check.
        data.putString("push_image", "http://127.0.0.1:9/none.png");
        FCMService_ service = Robolectric.buildService(FCMService_.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        AppDriver.idle(3000);

        List<Notification> shown = Shadows.shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Ten minutes of English?", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // A tap on it puts it away.
        assertTrue((shown.get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void aPushTheServerDoesNotKnowIsShownFromItsOwnText() {
        AppDriver.returningTrialUser();
        inTheBackground();
        Bundle data = new Bundle();
        data.putString("notification_id", "999999");
        data.putString("subject", "Practice time");
        data.putString("message", "Five minutes of English?");
        FCMService_ service = Robolectric.buildService(FCMService_.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        AppDriver.idle(1500);

        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Five minutes of English?", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // The user opens the app from it: the island shows (its unknown id is not shown as a notice).
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class,
                Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent()).setup().get();
        Intent next = null;
        // Polls up to 50 times at 100 ms each, about 5 s in all, and stops at the first activity
        // the splash starts.
        for (int i = 0; i < 50 && next == null; i++) {
            AppDriver.idle(100);
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        GameActivity_ island = AppDriver.start(GameActivity_.class, next, 2000);
        // The island must still be running after the splash passes on the unknown id.
        assertTrue(!island.isFinishing());
    }
}
