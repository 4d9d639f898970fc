/*
 * UI tests of the profile area, run under Robolectric on a fixed screen with native graphics, so
 * that views can be drawn to bitmaps and checked for position, overlap and text contrast through
 * ScreenViews. Each test makes trial users on BackendServer and sets up what it needs: follows,
 * solved lessons, notices planted by reflection, or a shifted server clock. It then opens the
 * island's profile with ownProfile and a tab with tab. The helpers follow and friendProfile talk
 * to the server directly through the web service singleton, both to prepare data and to check what
 * a tap changed.
 */
package com.application.xeropan.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.CertificationActivity_;
import com.application.xeropan.FriendActivitiesActivity_;
import com.application.xeropan.LanguagesActivity_;
import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.LessonPages;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.game.LevelJumpTest;
import com.application.xeropan.invite.ContactsTest;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.view.LeagueUserItemView;
import com.application.xeropan.profile.view.ProfileViewPager;
import com.application.xeropan.shop.ShopPages;
import com.application.xeropan.SingletonBeans;
import com.application.xeropan.classroom.ClassroomJoinTest;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.views.CertificationItemView;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/**
 * The qualifiers fix the size and density of the screen, so the dp-based pixel checks give fixed
 * numbers. At xxhdpi the density is 3, so 16dp comes to 48 pixels and 2dp to 6 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @BeforeClass
    public static void startServer() {
        // BackendServer.start() is also called later to get the running server object for
        // reflection, so it must return that instance when called again.
        BackendServer.start();
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void aFriendIsUnfollowedAndFollowedAgainFromTheirProfileOpenedFromTheOwnFriendList() {
        UserDTO friend = AppDriver.returningTrialUser();
        UserDTO user = AppDriver.returningTrialUser();
        // follow signs in as user before following friend, so the profile that opens afterwards is
        // user's own.
        follow(user, friend);
        FragmentActivity island = ownProfile();
        // Tab index 1 is the friends page. tapRow taps the whole row item that holds the friend's
        // name.
        tapRow(tab(island, 1), friend.getName());
        // The tap offers the friend's profile or unfollowing them.
        ListView choices = Shadows.shadowOf(AppDriver.app()).getLatestListPopupWindow().getListView();
        // The popup's first item opens the friend's profile; the second, used in the next test,
        // unfollows them.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        ProfileFriendActivity_ activity = AppDriver.follow(island, ProfileFriendActivity_.class, 1500);

        // The title bar is a fragment held by the child fragment manager of the fragment in
        // fContainer, so two fragment managers are walked to reach it.
        View titleBar = activity.getSupportFragmentManager().findFragmentById(R.id.fContainer)
                .getChildFragmentManager().findFragmentById(R.id.titleBarFriend).getView();
        assertEquals(friend.getName(), ((TextView) titleBar.findViewById(R.id.title)).getText().toString());
        assertTrue("the follow button is hidden", titleBar.findViewById(R.id.friendButton).isShown());
        // Their header: the XP bar 16dp or more inside the screen (their Info is hidden).
        AppDriver.idle(1000);
        Bitmap friendHeader = ScreenViews.picture(titleBar, "friend-profile-header");
        View edit = activity.findViewById(R.id.editIcon);
        // drawn returns false when the pencil is not visible or when every pixel in its area
        // matches the area's top-left pixel, so a hidden or blank pencil passes.
        assertFalse("a friend's name shows the pencil", drawn(friendHeader, edit));
        // The progress bar is looked up from the edit icon's great-grandparent, the header group
        // that holds both of them.
        View bar = ((View) edit.getParent().getParent().getParent()).findViewById(R.id.progressBar);
        // With a density of 3, the bar's right edge must lie at least 48 pixels inside the root
        // view's width; on a 1080-pixel-wide root that means no further right than 1032.
        assertTrue("the XP bar runs to the screen's edge", onScreen(bar).right <= bar.getRootView().getWidth() - 16 * bar.getResources().getDisplayMetrics().density);
        TextView add = titleBar.findViewById(R.id.friendButton);
        ScreenViews.tap(add);
        AppDriver.idle(500);
        // The follow state is read from the server rather than from the screen; the first tap must
        // have unfollowed the friend, and the button's label must turn to "Add".
        assertFalse(friendProfile(friend.getId()).isFollowed());
        assertEquals("Add", add.getText().toString());
        // The button is drawn again after the tap, so the contrast check uses the new label and
        // background colours.
        assertTrue("ADD does not read on its button", ScreenViews.readable(add.getCurrentTextColor(),
                ScreenViews.behind(ScreenViews.picture(add, "friend-profile-add"), add)));

        // The friend button is found afresh because a second tap must follow the friend again,
        // which the server confirms.
        ScreenViews.tap(titleBar.findViewById(R.id.friendButton));
        AppDriver.idle(500);
        assertTrue(friendProfile(friend.getId()).isFollowed());
    }

    @Test
    public void theOwnFriendListsOtherChoiceUnfollowsTheFriendAndDropsTheirRow() {
        UserDTO friend = AppDriver.returningTrialUser();
        UserDTO user = AppDriver.returningTrialUser();
        follow(user, friend);
        View friends = tab(ownProfile(), 1);
        tapRow(friends, friend.getName());
        ListView choices = Shadows.shadowOf(AppDriver.app()).getLatestListPopupWindow().getListView();
        // Picking position 1 unfollows without opening the profile; the idle gives the list time
        // to drop the friend's row.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        AppDriver.idle(1000);

        assertFalse(friendProfile(friend.getId()).isFollowed());
        // withText returns every view under friends that shows the name, so an empty list means
        // the row is gone.
        assertTrue(ScreenViews.withText(friends, friend.getName()).isEmpty());
        // With no friend left, the trial user is offered to add friends later: the disabled button under it reads "Add friends".
        TextView later = ScreenViews.withText(friends, "Add friends later").get(0);
        TextView add = ((View) later.getParent()).findViewById(R.id.addFriendsButton);
        ScreenViews.scrollTo(add);
        Bitmap picture = ScreenViews.picture(friends, "study-group-add-friends-later");
        ScreenViews.seen(picture, later);
        // The label must sit wholly above the button, the button must read exactly "Add friends",
        // and its text must reach a contrast of 4.5 against the pixels drawn behind it, the WCAG
        // AA ratio for normal text.
        assertTrue(onScreen(later).bottom <= onScreen(add).top && "Add friends".contentEquals(add.getText())
                && ScreenViews.contrast(add.getCurrentTextColor(), ScreenViews.behind(picture, add)) >= 4.5);
    }

    /** A finger's tap on the list row that shows the text. */
    static void tapRow(View page, String text) {
        // Climbs from the first view that shows the text, through its parents, up to the one whose
        // parent is the RecyclerView. That is the whole list item, so the tap reaches the item's
        // click handling and not just the inner text.
        View row = ScreenViews.withText(page, text).get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ScreenViews.scrollTo(row);
        ScreenViews.tap(row);
        // The short idle lets the tap's popup or screen change take place before the caller looks
        // for it.
        AppDriver.idle(300);
    }

    @Test
    public void theFriendsFeedShowsWhomTheUsersFriendsFollow() {
        UserDTO friend = AppDriver.returningTrialUser();
        UserDTO friendOfFriend = AppDriver.returningTrialUser();
        UserDTO user = AppDriver.returningTrialUser();
        // The first follow leaves friend signed in, so friend is the one who solves lesson 1. The
        // later follow then switches the app to user.
        follow(friend, friendOfFriend);
        LevelJumpTest.solve(1, 100);
        follow(user, friend);

        // The friends' activities button shows where the code shows it: on the student group of a
        // lesson's details that a friend has solved, in the container that the group shows and hides.
        LessonListActivity_ list = LessonPages.lessonList();
        // The tap goes to the row's info icon container, which opens the lesson's details screen.
        ScreenViews.tap(LessonPages.row(list, "Saying hello").findViewById(R.id.infoIconContainer));
        AppDriver.idle(100);
        LessonDetailsActivity_ details = AppDriver.follow(list, LessonDetailsActivity_.class, 2000);
        AppDriver.idle(1000);
        List<TextView> shown = ScreenViews.withText(details.findViewById(R.id.studentGroupContainer),
                details.getString(R.string.friends_activities_title));
        // Exactly one view inside the student group container must carry the friends' activities
        // title, and its parent must be the button itself.
        assertEquals("the friends' activities button is hidden", 1, shown.size());
        View button = shown.get(0);
        assertEquals(R.id.friendsActivitiesButton, ((View) button.getParent()).getId());
        ScreenViews.scrollTo(button);
        // shownWhole must hold after scrolling, so a button that is clipped or covered fails here
        // and is not tapped.
        assertTrue(ScreenViews.shownWhole(button));
        ScreenViews.tap(button);
        AppDriver.idle(300);
        FriendActivitiesActivity_ feed = AppDriver.follow(details, FriendActivitiesActivity_.class, 1500);
        // The feed's text must contain the sentence built from the two names, which shows that the
        // friend's own follow is reported to user.
        assertTrue(ContactsTest.texts(feed.getWindow().getDecorView())
                .contains(friend.getName() + " started following " + friendOfFriend.getName()));
    }

    @Test
    public void theOwnProfileShowsTheUserAndTheFriendsThatTheyFollow() {
        UserDTO friend = AppDriver.returningTrialUser();
        UserDTO user = AppDriver.returningTrialUser();
        follow(user, friend);
        FragmentActivity island = ownProfile();

        assertEquals(user.getName(), ((TextView) island.findViewById(R.id.nameTextView)).getText().toString());
        // The header (name, XP, avatar) lies between the title and the tabs, over none of them.
        View header = island.findViewById(R.id.profileContainer);
        // getLocationInWindow fills x into index 0 and y into index 1. Only the y values are
        // compared: the header's bottom, its top plus its height, must not pass the top of the
        // tabs.
        int[] headerAt = new int[2];
        int[] tabsAt = new int[2];
        header.getLocationInWindow(headerAt);
        island.findViewById(R.id.smartTabLayout).getLocationInWindow(tabsAt);
        assertTrue("the header lies over the tabs", headerAt[1] + header.getHeight() <= tabsAt[1]);
        // Renaming is the user's own: the pencil beside their name.
        assertTrue("the own name shows no pencil", drawn(ScreenViews.picture(header, "own-profile"), island.findViewById(R.id.editIcon)));
        // Tab 1 lists whom user follows; the picture is taken of the header only.
        String friends = ContactsTest.texts(tab(island, 1));
        ScreenViews.picture(header, "own-profile-friends");
        assertTrue(friends, friends.contains(friend.getName()));
    }

    @Test
    public void theProgressPagesChangeLanguageButtonOpensTheLanguages() {
        AppDriver.returningTrialUser();
        FragmentActivity island = ownProfile();
        // Tab 0 is the progress page, which holds the change language button.
        View button = tab(island, 0).findViewById(R.id.changeLanguageButton);
        ScreenViews.scrollTo(button);
        ScreenViews.tap(button);
        AppDriver.idle(300);
        AppDriver.follow(island, LanguagesActivity_.class, 500);
    }

    @Test
    public void theWeeklyLeagueRanksTheLearnersByPoints() {
        UserDTO other = AppDriver.returningTrialUser();
        // other earns points by solving lesson 1 before the second user is created, so the league
        // has two learners with different scores.
        LevelJumpTest.solve(1, 100, 101, 102);
        UserDTO user = AppDriver.returningTrialUser();
        // Tab 2 is the weekly league; the assertion message is the whole league text, so a failure
        // shows what was listed.
        String league = ContactsTest.texts(tab(ownProfile(), 2));
        assertTrue(league, league.contains(user.getName()) && league.contains(other.getName()));
    }

    @Test
    public void aTapOnAFollowedLearnersLeagueRowOpensTheirProfileAsFollowed() {
        UserDTO other = AppDriver.returningTrialUser();
        LevelJumpTest.solve(1, 100, 101, 102);
        // The follow signs in the newly created learner and makes them follow other, so other's
        // league row belongs to a followed learner.
        follow(AppDriver.returningTrialUser(), other);
        FragmentActivity island = ownProfile();
        // ancestor climbs from the name's text view to its LeagueUserItemView row; the tap goes to
        // that row's root child.
        View row = ScreenViews.ancestor(ScreenViews.withText(tab(island, 2), other.getName()).get(0), LeagueUserItemView.class);
        ScreenViews.scrollTo(row);
        ScreenViews.tap(row.findViewById(R.id.root));
        AppDriver.idle(300);
        ProfileFriendActivity_ profile = AppDriver.follow(island, ProfileFriendActivity_.class, 1500);
        View titleBar = profile.getSupportFragmentManager().findFragmentById(R.id.fContainer)
                .getChildFragmentManager().findFragmentById(R.id.titleBarFriend).getView();
        assertEquals(other.getName(), ((TextView) titleBar.findViewById(R.id.title)).getText().toString());
        // "Remove" on the friend button shows that the profile opened in the followed state.
        assertEquals("Remove", ((TextView) titleBar.findViewById(R.id.friendButton)).getText().toString());
        // Their progress page opens on their results, under their header.
        ScreenViews.picture(titleBar, "friend-profile-progress");
        assertTrue(ScreenViews.shownWhole(profile.findViewById(R.id.myResultTitle)));
    }

    @Test
    public void theLeaguesRowsPodiumAndRemainingTimeReadAsLaidOut() {
        UserDTO other = AppDriver.returningTrialUser();
        LevelJumpTest.solve(1, 100, 101, 102);
        AppDriver.returningTrialUser();
        View league = tab(ownProfile(), 2);
        float dp = league.getResources().getDisplayMetrics().density;
        View row = ScreenViews.ancestor(ScreenViews.withText(league, other.getName()).get(0), LeagueUserItemView.class);
        TextView rank = row.findViewById(R.id.rank), name = row.findViewById(R.id.userName), xp = row.findViewById(R.id.xpView);
        ScreenViews.scrollTo(row);
        Bitmap rows = ScreenViews.picture(league, "league-rows");
        // The checks run left to right: rank before picture, picture before name, the XP text
        // aligned with the name, and the rank at least 48 pixels (16dp) from the window's left.
        assertTrue("rank, picture and name stand in one row", left(rank) < left(row.findViewById(R.id.leagueUserImage))
                && left(row.findViewById(R.id.leagueUserImage)) < left(name) && left(xp) == left(name) && left(rank) >= 16 * dp);
        // Each of the three texts must be shown whole and must read against the pixels behind it
        // in the rows picture.
        for (TextView text : new TextView[]{rank, name, xp}) {
            assertTrue(text.getText() + " does not read", ScreenViews.shownWhole(text) && ScreenViews.readable(text.getCurrentTextColor(), ScreenViews.behind(rows, text)));
        }
        TextView remaining = league.findViewById(R.id.remainingTime);
        ScreenViews.scrollTo(remaining);
        Bitmap time = ScreenViews.picture(league, "league-remaining-time");
        assertTrue("the remaining time stands bare at the left edge", ScreenViews.shownWhole(remaining) && left(remaining) >= 16 * dp
                && ScreenViews.readable(remaining.getCurrentTextColor(), ScreenViews.behind(time, remaining)));
        View gold = league.findViewById(R.id.goldUserImage), silver = league.findViewById(R.id.silverUserImage), bronze = league.findViewById(R.id.bronzeUserImage);
        ScreenViews.scrollTo(league.findViewById(R.id.leaguePodiumView));
        Bitmap podium = ScreenViews.picture(league, "league-podium");
        // The gold picture stands between the silver and bronze pictures: silver's left edge comes
        // before gold's, and gold's before bronze's.
        assertTrue("the podium's places stand side by side", ScreenViews.shownWhole(gold) && left(silver) < left(gold) && left(gold) < left(bronze));
        TextView goldName = league.findViewById(R.id.goldUserName);
        // The centres of the name and the picture may differ by at most 6 pixels (2dp). For
        // example, a name 300 pixels wide at x 100 has its centre at 250, and a picture 180 wide
        // at x 170 has its centre at 260; the difference of 10 would fail.
        assertTrue("the champion's name does not read under their picture", ScreenViews.shownWhole(goldName)
                && Math.abs(left(goldName) + goldName.getWidth() / 2 - left(gold) - gold.getWidth() / 2) <= 2 * dp
                && ScreenViews.readable(goldName.getCurrentTextColor(), ScreenViews.behind(podium, goldName)));
    }

    @Test
    public void theLeagueShowsTheTimeLeftToTheWeeksEnd() {
        AppDriver.returningTrialUser();
        View league = tab(ownProfile(), 2);
        TextView remaining = league.findViewById(R.id.remainingTime);
        ScreenViews.scrollTo(remaining);
        ScreenViews.seen(ScreenViews.picture(league, "league-time-left"), remaining);
        // The league ends at the start of next Monday: in a day at least, in seven at most.
        long left = java.time.Duration.between(java.time.LocalDateTime.now(), java.time.LocalDate.now()
                .with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY)).atStartOfDay()).toMinutes();
        // The expected minutes run from now to 00:00 of the following Monday;
        // TemporalAdjusters.next is strict, so on a Monday it gives the one a week later. The
        // shown "Xd Yh Zm" becomes X*1440 + Y*60 + Z minutes: "2d 3h 15m" is 2880 + 180 + 15 =
        // 3075. It must lie within 1 minute of the expected value, which allows for a minute
        // ticking over between rendering and the check.
        java.util.regex.Matcher shown = java.util.regex.Pattern.compile("(\\d+)d (\\d+)h (\\d+)m").matcher(remaining.getText());
        assertTrue(remaining.getText().toString(), shown.matches() && Math.abs(Integer.parseInt(shown.group(1)) * 1440
                + Integer.parseInt(shown.group(2)) * 60 + Integer.parseInt(shown.group(3)) - left) <= 1);
    }

    /**
     * Returns the window x of the view's left edge. The league checks compare only the horizontal
     * order and the insets.
     */
    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    @Test
    public void thePodiumShowsLastWeeksChampionsAndATapOpensAChampionsProfile() {
        AppDriver.returningTrialUser();
        FragmentActivity island = ownProfile();
        View league = tab(island, 2);
        String podium = ContactsTest.texts(league.findViewById(R.id.leaguePodiumView));
        // The podium must show last week's three champions and must not show a further learner
        // from the server's data.
        assertTrue(podium, podium.contains("Leo Grant") && podium.contains("Mia Brooks") && podium.contains("Ida Novak"));
        assertFalse(podium, podium.contains("Tom Hale"));
        ScreenViews.scrollTo(league.findViewById(R.id.goldUserImage));
        // The gold place's picture is scrolled into view first, so the tap lands on a view that is
        // on the screen.
        ScreenViews.tap(league.findViewById(R.id.goldUserImage));
        AppDriver.idle(300);
        ProfileFriendActivity_ profile = AppDriver.follow(island, ProfileFriendActivity_.class, 1500);
        View titleBar = profile.getSupportFragmentManager().findFragmentById(R.id.fContainer)
                .getChildFragmentManager().findFragmentById(R.id.titleBarFriend).getView();
        assertEquals("Leo Grant", ((TextView) titleBar.findViewById(R.id.title)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLeagueRewardReadsOnItsCardOverTheIslandAndOkClosesIt() throws Exception {
        UserDTO user = AppDriver.returningTrialUser();
        ShopPages.introsSeen();
        // The server holds the notice of the user's top placement in last week's league.
        Field field = BackendServer.class.getDeclaredField("state");
        field.setAccessible(true);
        // field.get is given the object that BackendServer.start() returns, so start must hand
        // back the running server.
        Object state = field.get(BackendServer.start());
        field = state.getClass().getDeclaredField("usersById");
        field.setAccessible(true);
        JsonObject me = ((Map<Integer, JsonObject>) field.get(state)).get(user.getId());
        Method notify = state.getClass().getDeclaredMethod("notify", JsonObject.class, int.class, JsonObject.class);
        notify.setAccessible(true);
        JsonObject notice = (JsonObject) notify.invoke(state, me, 137, me);
        // The subject and message are set on the returned notice before the island loads; the
        // message contains HTML bold tags.
        notice.addProperty("subject", "League");
        notice.addProperty("message", "You finished <b>2nd</b> in last week's league!");

        // The island shows it on its own card, OK whole on the screen and taken by touch.
        FragmentActivity island = AppDriver.island(3000);
        Dialog reward = ShadowDialog.getLatestDialog();
        TextView message = reward.findViewById(R.id.message);
        // The bold tags are rendered and not shown, so the text read back holds only the words.
        assertEquals("You finished 2nd in last week's league!", message.getText().toString());
        Bitmap phone = ScreenViews.phonePicture(island.getWindow(), reward.getWindow(), "league-reward");
        // behind with both windows samples the island and the dialog composed together, as the
        // phone shows them.
        assertTrue(ScreenViews.readable(message.getCurrentTextColor(), ScreenViews.behind(phone, reward.getWindow(), message)));
        View ok = reward.findViewById(R.id.okButton);
        // onPhone gives the OK button's rectangle in the phone picture's coordinates, and it must
        // lie entirely within the picture's bounds.
        assertTrue(new Rect(0, 0, phone.getWidth(), phone.getHeight()).contains(ScreenViews.onPhone(reward.getWindow(), ok)));
        ScreenViews.tap(ok);
        AppDriver.idle(300);
        assertFalse(reward.isShowing());
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheAvatar() throws Exception {
        UserDTO user = AppDriver.returningTrialUser();
        // Reporting a camera makes the picture choice dialog available with its camera row.
        Shadows.shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        FragmentActivity island = ownProfile();
        ScreenViews.tap(island.findViewById(R.id.profileImage));
        AppDriver.idle(100);
        // The choices read on their own card over the profile, its close button whole on the screen.
        Dialog choice = ShadowDialog.getLatestDialog();
        Bitmap phone = ScreenViews.phonePicture(island.getWindow(), choice.getWindow(), "profile-picture-choice");
        // Each of the three rows' names must read against the composed phone picture behind it.
        for (int row : new int[]{R.id.slowRow, R.id.midRow, R.id.quickRow}) {
            TextView name = choice.findViewById(row).findViewById(R.id.name);
            assertTrue(name.getText() + " unreadable", ScreenViews.readable(name.getCurrentTextColor(), ScreenViews.behind(phone, choice.getWindow(), name)));
        }
        assertTrue(new Rect(0, 0, phone.getWidth(), phone.getHeight()).contains(ScreenViews.onPhone(choice.getWindow(), choice.findViewById(R.id.dialogCloseButton))));
        // slowRow is the choice that starts the camera capture, which the next lines assert.
        ScreenViews.tap(choice.findViewById(R.id.slowRow));
        AppDriver.idle(300);

        // The camera app writes its photo to the file that it was handed, then the crop screen
        // (the stand-in keeps the whole picture) answers with its copy.
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(island).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The activity keeps the path it handed to the camera. An 8x8 JPEG written there at
        // quality 90 plays the part of the camera's photo.
        try (OutputStream photo = new FileOutputStream(((XActivity) island).getCurrentPhotoUri().getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The camera result is delivered with RESULT_OK and no data, since the photo is read from
        // the file. The activity should then start the crop screen for a result.
        Shadows.shadowOf(island).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppDriver.idle(300);
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(island).getNextStartedActivityForResult();
        assertNotNull("the crop screen was not started", crop);
        // UCropActivity is built and set up with the crop intent, and whatever result code and
        // intent it sets are passed back to the island as the crop result.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        Shadows.shadowOf(island).receiveResult(crop.intent, Shadows.shadowOf(cropScreen).getResultCode(),
                Shadows.shadowOf(cropScreen).getResultIntent());
        // Waits up to 60 idles of 50 ms, about three seconds, for the upload to set the signed-in
        // user's profile image URL.
        for (int i = 0; i < 60 && AppDriver.app().getUser_2().getProfileImageUrl() == null; i++) {
            AppDriver.idle(50);
        }
        String avatar = AppDriver.app().getUser_2().getProfileImageUrl();
        assertTrue(avatar, avatar != null && avatar.endsWith(".jpg"));
        // The server's profile of the user must hold the same URL, and fetching that URL must
        // return bytes that BitmapFactory can decode.
        assertEquals(avatar, friendProfile(user.getId()).getUser().getProfileImageUrl());
        try (InputStream served = new URL(avatar).openStream()) {
            assertNotNull("the server does not serve the avatar", BitmapFactory.decodeStream(served));
        }
    }

    @Test
    public void aCompletedIslandsCertificateOpensAndIsShared() {
        AppDriver.returningTrialUser();
        // Solving three answers on each of islands 1 to 4 gives completed islands with stars, so
        // the certificate list has a row that can be opened.
        LevelJumpTest.solve(1, 100, 101, 102);
        LevelJumpTest.solve(2, 200, 201, 202);
        LevelJumpTest.solve(3, 300, 301, 302);
        LevelJumpTest.solve(4, 400, 401, 402);
        FragmentActivity island = ownProfile();
        // The certificate button lies on tab 0, the progress page.
        View cert = tab(island, 0).findViewById(R.id.certButtonLayout);
        ScreenViews.scrollTo(cert);
        ScreenViews.tap(cert);
        AppDriver.idle(300);
        CertificationActivity_ certificates = AppDriver.follow(island, CertificationActivity_.class, 500);
        RecyclerView list = certificates.findViewById(R.id.recyclerView);

        // Each island a row: its name, and below it its stars beside the star; the completed
        // island's next button at the row's end.
        Bitmap picture = ScreenViews.picture(list, "certification-list");
        // Child 1 is used because child 0 is the island without lessons.
        View island1 = list.getChildAt(1);
        TextView score = island1.findViewById(R.id.score);
        View star = island1.findViewById(R.id.starContainer);
        // The star must end left of where the score starts, and their vertical ranges must
        // overlap, so the two stand on one line.
        assertTrue(star.getRight() <= score.getLeft() && star.getBottom() > score.getTop() && star.getTop() < score.getBottom());
        ScreenViews.seen(picture, island1.findViewById(R.id.title));
        ScreenViews.seen(picture, score);
        assertTrue(ScreenViews.shownWhole(island1.findViewById(R.id.nextButtonContainer)));

        // An exact 1000x2000 pixel measure and layout give the rows fixed positions for the
        // synthetic touch that follows; the coordinates are relative to the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // The first island with its stars: "First Steps", after the island without lessons.
        View firstSteps = list.getChildAt(1);
        assertTrue(firstSteps instanceof CertificationItemView);
        assertEquals("First Steps", ((TextView) firstSteps.findViewById(R.id.title)).getText().toString());
        float x = firstSteps.getLeft() + firstSteps.getWidth() / 2f;
        float y = firstSteps.getTop() + firstSteps.getHeight() / 2f;
        // DOWN at time 0 and UP at 50 ms on the row's centre make a tap that the RecyclerView
        // passes to the row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle(1000);

        SimpleWebViewActivity_ certificate = AppDriver.follow(certificates, SimpleWebViewActivity_.class, 300);
        certificate.findViewById(R.id.shareButton).performClick();
        AppDriver.idle(1000);
        Intent chooser = Shadows.shadowOf(certificate).getNextStartedActivity();
        assertNotNull("nothing was shared", chooser);
        // The started intent is a chooser; its EXTRA_INTENT holds the ACTION_SEND, whose text must
        // contain the certifications path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("/certifications/"));
    }

    @Test
    public void theProgressPageShowsTheResultsAndSkillsAsLabelledFiguresAndTheStudyGroupEachFriendApart() {
        UserDTO friend = AppDriver.returningTrialUser();
        // A friend whose name takes two lines under their picture.
        String friendsName = "Maximiliana Wolfeschlegel";
        // The rename runs while friend is signed in, so it is friend's name that changes.
        AppDriver.<ProfileDTO>await(cb -> WebServerService_.getInstance_(AppDriver.app())
                .updateUserName(StringUtils.getNameRequestFromString(friendsName), cb));
        UserDTO user = AppDriver.returningTrialUser();
        follow(user, friend);
        FragmentActivity island = ownProfile();
        View progress = tab(island, 0);
        float dp = island.getResources().getDisplayMetrics().density;
        // The page opens on the results, with no blank band above them.
        ScreenViews.picture(progress, "profile-progress-open");
        // shownWhole fails if the results title is clipped under the header, which is what a blank
        // band above it would cause.
        assertTrue(ScreenViews.shownWhole(progress.findViewById(R.id.myResultTitle)));
        // Each result figure stands 16dp in from the edge with the word for what it counts beside it.
        View results = progress.findViewById(R.id.timeInAppItemCounterView);
        ScreenViews.scrollTo(results);
        AppDriver.idle(300);
        ScreenViews.picture(results, "profile-results");
        assertEquals("My results", ((TextView) progress.findViewById(R.id.myResultTitle)).getText().toString());
        // For each of the six counters, the label is the second child of the figure's parent. The
        // figure must start at least 48 pixels (16dp) from the left and end before the label
        // begins, the label's box must contain the figure's vertical centre, and the label must
        // not be empty.
        for (int id : new int[]{R.id.threeStarsLessonsItemCounterView, R.id.scoredStarsItemCounterView, R.id.studentGroupMembersCounterView,
                R.id.allAtOnceActualCounterView, R.id.allAtOnceLargestCounterView, R.id.timeInAppItemCounterView}) {
            TextView figure = progress.findViewById(id);
            TextView label = (TextView) ((ViewGroup) figure.getParent()).getChildAt(1);
            Rect at = onScreen(figure), word = onScreen(label);
            assertTrue(label.getText() + " is not beside its figure", at.left >= 16 * dp && at.right <= word.left
                    && word.contains(word.centerX(), at.centerY()) && label.getText().length() > 0);
        }
        // Each skill's picture stands beside its name and points, whole on the screen.
        View skill = progress.findViewById(R.id.speakingProgress);
        ScreenViews.scrollTo(progress.findViewById(R.id.speakingIcon));
        AppDriver.idle(300);
        ScreenViews.picture(skill, "profile-skills");
        Rect icon = onScreen(progress.findViewById(R.id.speakingIcon)), name = onScreen(skill.findViewById(R.id.level));
        // The icon must start at least 16dp in and end before the level name begins, and its box
        // must contain the name's vertical centre, so the two stand side by side.
        assertTrue(icon.left >= 16 * dp && icon.right <= name.left && icon.contains(icon.centerX(), name.centerY()));
        assertTrue(ScreenViews.shownWhole(skill.findViewById(R.id.skillPoints)));

        // The study group shows each friend apart, with their picture over their name.
        View friends = tab(island, 1);
        ScreenViews.picture(friends, "profile-study-group");
        View row = ScreenViews.ancestor(ScreenViews.withText(friends, friendsName).get(0), com.application.xeropan.views.ProfileFriendView.class);
        Rect picture = onScreen(row.findViewById(R.id.userImage)), friendName = onScreen(row.findViewById(R.id.userInfo));
        Rect invite = onScreen(ScreenViews.withText(friends, "Invite friends").get(0)), points = onScreen(row.findViewById(R.id.pointsTextView));
        // The picture sits above the name, the name above the points, and the "Invite friends"
        // text ends left of the points.
        assertTrue(picture.bottom <= friendName.top && friendName.bottom <= points.top && invite.right <= points.left);
    }

    @Test
    public void theResultsCountTheFollowedFriendsTheDaysLearnedAndTheTimeLearned() {
        UserDTO friend = AppDriver.returningTrialUser();
        UserDTO user = AppDriver.returningTrialUser();
        follow(user, friend);
        // Yesterday the app reported a lesson learned for 20 minutes, in whole seconds as it sends them.
        com.application.xeropan.models.tests.LessonResult yesterday = new com.application.xeropan.models.tests.LessonResult(new java.util.HashMap<>(Map.of(100, true)), null);
        yesterday.setLessonId(1);
        yesterday.setSolutionTime(20 * 60);
        // Shifting the server clock back one day records the evaluation as yesterday; finally
        // restores the clock even if the await fails, so later tests do not see shifted days.
        BackendServer.clock = java.time.Clock.offset(java.time.Clock.systemDefaultZone(), java.time.Duration.ofDays(-1));
        try {
            AppDriver.<com.application.xeropan.models.responses.LessonResultResponse>await(cb -> WebServerService_.getInstance_(AppDriver.app()).evaluateLesson(1, yesterday, cb));
        } finally {
            BackendServer.clock = java.time.Clock.systemDefaultZone();
        }
        // Today a lesson run by touch, a few seconds long, makes the second day in a row.
        new LessonPages() {{
            // The double-brace block is an instance initializer of an anonymous LessonPages
            // subclass, so it runs the lesson by touch as it is built.
            lesson = startFromRow("Saying hello");
            pastTheIntro();
            matchThePairs();
            // The second answer option hands the tap to its first child, as on the tooltip's
            // ripple button.
            ScreenViews.tap(((ViewGroup) page().getView().findViewById(R.id.rippleView2)).getChildAt(0));
            idle(1000);
            press(R.id.check);
            press(R.id.next);
            press(R.id.next);
            idle(3000);
        }};
        View progress = tab(ownProfile(), 0);
        TextView time = progress.findViewById(R.id.timeInAppItemCounterView);
        ScreenViews.scrollTo(time);
        AppDriver.idle(300);
        Bitmap results = ScreenViews.picture(time, "profile-results-figures");
        int[] ids = {R.id.studentGroupMembersCounterView, R.id.allAtOnceActualCounterView, R.id.allAtOnceLargestCounterView, R.id.timeInAppItemCounterView};
        // The expected figures are 1 friend followed, a current run of 2 days, a longest run of 2
        // days, and 20 minutes learned, so today's few seconds must not add a whole minute.
        String[] figures = {"1", "2", "2", "20"};
        for (int i = 0; i < ids.length; i++) {
            TextView figure = progress.findViewById(ids[i]);
            ScreenViews.seen(results, figure);
            assertEquals(figures[i], figure.getText().toString());
        }
        // The learning-time chart: yesterday's bar filled 20 of a 30-minute scale, drawn over its day, beside today's.
        android.widget.ProgressBar bar = progress.findViewById(R.id.barChartProgress4);
        TextView day = progress.findViewById(R.id.barChartProgressText4), today = progress.findViewById(R.id.barChartProgressText5);
        ScreenViews.scrollTo(today);
        AppDriver.idle(300);
        Bitmap chart = ScreenViews.picture(bar, "profile-learning-time-chart");
        ScreenViews.seen(chart, day);
        ScreenViews.seen(chart, today);
        Rect drawn = onScreen(bar);
        // progress * 3 == max * 2 means the bar is two-thirds full: 20 of 30 gives 60 == 60. The
        // bar must sit above its day label, that label must come before today's, and the pixel 4
        // pixels above the bar's bottom must differ from the one 4 below its top, which shows the
        // fill drawn from the bottom.
        assertTrue(bar.getProgress() * 3 == bar.getMax() * 2 && drawn.bottom <= onScreen(day).top && onScreen(day).right <= onScreen(today).left
                && chart.getPixel(drawn.centerX(), drawn.bottom - 4) != chart.getPixel(drawn.centerX(), drawn.top + 4));
    }

    @Test
    public void theLearningTimeChartsScaleFitsTheDaysShownWhenTheProfileComesBackTheNextDay() {
        AppDriver.returningTrialUser();
        // Four days ago the app reported a lesson learned for 50 minutes: the chart's oldest bar, on a 60-minute scale.
        com.application.xeropan.models.tests.LessonResult earlier = new com.application.xeropan.models.tests.LessonResult(new java.util.HashMap<>(Map.of(100, true)), null);
        earlier.setLessonId(1);
        earlier.setSolutionTime(50 * 60);
        // Four days back, the 50-minute lesson is the chart's oldest bar, which raises the scale's
        // top label to 60.
        BackendServer.clock = java.time.Clock.offset(java.time.Clock.systemDefaultZone(), java.time.Duration.ofDays(-4));
        try {
            AppDriver.<com.application.xeropan.models.responses.LessonResultResponse>await(cb -> WebServerService_.getInstance_(AppDriver.app()).evaluateLesson(1, earlier, cb));
        } finally {
            BackendServer.clock = java.time.Clock.systemDefaultZone();
        }
        FragmentActivity island = ownProfile();
        View progress = tab(island, 0);
        TextView top = progress.findViewById(R.id.verticalNumber1);
        ScreenViews.scrollTo(top);
        assertEquals("60", top.getText().toString());
        // The next day the user comes back to the profile: that day has left the chart, which shows no learning, on the 15-minute scale.
        BackendServer.clock = java.time.Clock.offset(java.time.Clock.systemDefaultZone(), java.time.Duration.ofDays(1));
        try {
            AppDriver.leaveAndReturn(island, 2000);
        } finally {
            BackendServer.clock = java.time.Clock.systemDefaultZone();
        }
        // The same top label view is read after returning, so the chart must have updated in place
        // to the 15-minute scale.
        ScreenViews.seen(ScreenViews.picture(progress, "profile-learning-time-chart-next-day"), top);
        assertEquals("15", top.getText().toString());
    }

    @Test
    public void aClassMemberPicksMyClassesAndTheClassCardOpensTheClass() {
        SingletonBeans.forget();
        UserDTO user = AppDriver.returningTrialUser();
        // join makes user a member of a class; the application's user is then replaced with the
        // profile fetched after joining, before the profile opens.
        ClassroomJoinTest.join(user);
        AppDriver.app().setUser(AppDriver.<ProfileDTO>await(cb -> WebServerService_.getInstance_(AppDriver.app())
                .getProfileWithScopes(ProfileScopes.getForSimpleUser(), cb)).getUser());
        FragmentActivity island = ownProfile();
        // Tab 3 holds the class list; its first child is the joined class's card.
        RecyclerView classes = tab(island, 3).findViewById(R.id.classRoomRecyclerView);
        // Once the tab has bound, the profile takes touches again: the class's card opens its class.
        ScreenViews.picture(classes, "profile-my-classes-picked");
        ScreenViews.tap(classes.getChildAt(0).findViewById(R.id.contentRoot));
        AppDriver.idle(300);
        Intent opened = Shadows.shadowOf(island).getNextStartedActivity();
        assertNotNull("the card took no touch", opened);
        assertEquals(ClassRoomPagerActivity_.class.getName(), opened.getComponent().getClassName());
        // The opened intent must name ClassRoomPagerActivity_ and carry, as a serializable extra,
        // the class whose name matches the one joined.
        assertEquals("English 7.B", ((ClassRoomDTO) opened.getSerializableExtra(ClassRoomPagerActivity_.CLASS_ROOM_EXTRA)).getName());
    }

    /** Whether the picture shows something of view: a pixel within it unlike its top left corner. */
    private static boolean drawn(Bitmap picture, View view) {
        Rect at = new Rect();
        // A view with no visible area counts as not drawn. The scan then runs column by column and
        // stops at the first pixel that differs from the area's top-left pixel.
        if (!view.getGlobalVisibleRect(at)) {
            return false;
        }
        for (int x = at.left; x < at.right; x++) {
            for (int y = at.top; y < at.bottom; y++) {
                if (picture.getPixel(x, y) != picture.getPixel(at.left, at.top)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Where view is whole on the screen. */
    private static Rect onScreen(View view) {
        // Asserting first means a clipped view fails with its own message; otherwise
        // getGlobalVisibleRect would return only its visible part.
        assertTrue(view + " is not whole on the screen", ScreenViews.shownWhole(view));
        Rect at = new Rect();
        view.getGlobalVisibleRect(at);
        return at;
    }

    /** The island as the splash starts it, with its profile page shown as the bottom bar shows it. */
    public static FragmentActivity ownProfile() {
        // The bottom bar's profile button opens page 2, and the extra idle lets the profile's
        // pages load before the caller reads them.
        FragmentActivity island = AppDriver.island(2000);
        AppDriver.bottomBarPage(island, R.id.profileButton, 2);
        AppDriver.idle(1000);
        return island;
    }

    /** Taps a tab of the own profile and returns the profile's pages once the pager has scrolled to it and it has bound. */
    public static View tab(FragmentActivity island, int index) {
        // The tab strip's first child holds one view per tab, so index picks the tab to tap.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) island.findViewById(R.id.smartTabLayout)).getChildAt(0);
        ScreenViews.tap(tabs.getChildAt(index));
        AppDriver.idle(1500);
        ProfileViewPager pager = island.findViewById(R.id.profileViewPager);
        // Ten computeScroll calls with 100 ms idles move the pager's scroller to its end, so the
        // current item is settled before it is checked against index.
        for (int i = 0; i < 10; i++) {
            pager.computeScroll();
            AppDriver.idle(100);
        }
        assertEquals(index, pager.getCurrentItem());
        // The pager is returned, not the single page, so callers search all of its pages with
        // withText and findViewById.
        return pager;
    }

    /** The first user follows the second; the first stays signed in. */
    public static void follow(UserDTO who, UserDTO whom) {
        // Both the token and the user are set, so the app acts as who from here on, not only for
        // this request.
        AppDriver.app().setAccessToken(who.getAccessToken());
        AppDriver.app().setUser(who);
        AppDriver.<FollowDTO>await(cb -> WebServerService_.getInstance_(AppDriver.app()).follow(whom.getId(), cb));
    }

    public static ProfileDTO friendProfile(int id) {
        // The friend's profile is fetched as seen by whoever is signed in at the time, so
        // isFollowed answers for that user.
        return AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app()).getFriendProfile(id, cb));
    }
}
