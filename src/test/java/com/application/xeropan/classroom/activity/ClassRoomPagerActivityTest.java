/*
 * Exercises the class page for a trial user put into class ABC123 through ClassroomJoinTest.join:
 * its assignment lists, tabs, chat, class leaderboard and the screens its three-dot menu opens.
 * Every test runs on a 360x640dp xxhdpi screen with native graphics, so pictures and pixel reads
 * behave the same on each run. The helpers find pager fragments by type, lay recycler views out on
 * a tall canvas so that every row has a view, and reach the backend through the generated web
 * services or plain HTTP to set up classmates and check the server's state. The tests share one
 * backend and one class. Some of them leave the class at the end so that the member count the
 * leaderboard test compares against is not raised by them, and whileTheServerIsDown takes the
 * server's routes away for a few steps and then puts them back.
 */
package com.application.xeropan.classroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.classroom.ClassroomJoinTest;
import com.application.xeropan.classroom.fragment.ClosedAssignmentsFragment;
import com.application.xeropan.classroom.fragment.OpenAssignmentsFragment;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.classroom.net.UnseenMessagesWrapper;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.profile.fragment.LeagueFragment;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.ux.dropdown.DropDownHelper_;
import com.application.xeropan.views.LessonListItemView;
import com.application.xeropan.views.LessonListSectionHeaderView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valvolor.chat.demo.chat.fragment.view.ChatFragment;
import com.valvolor.chat.model.attachment.AttachmentType;
import com.valvolor.chat.model.message.Message;
import com.valvolor.chat.model.message.MessageStatus;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.chat.ui.MessageAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import server.BackendServer;

/** The class page as the island's class item opens it, and the screens of its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassRoomPagerActivityTest {

    /**
     * Indexes of the rows in the three-dot menu's list, passed to menu() as the popup list view's
     * child position.
     */
    private static final int NOTIFICATIONS = 0;
    private static final int EDIT_TOPICS = 1;
    private static final int LEAVE = 2;

    /**
     * Once per test class, before the first test: every class chat and join below goes to this
     * server.
     */
    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /**
     * After each test, passed or failed, AppDriver closes what the test opened.
     */
    @After
    public void endTest() {
        AppDriver.endTest();
    }

    /**
     * At most 60 polls with 50 ms of idling between them, about 3 seconds, then one final assert
     * that fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            AppDriver.idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A trial user who joined the class with code ABC123, as the island then lists it. */
    private static ClassRoomDTO joinedClass() {
        // join does not store its result, so the student is set on the app here. The user refresh
        // is then awaited through the promise's done callback, and the class list is read from the
        // server. An empty list would throw IndexOutOfBoundsException at get(0).
        UserDTO user = AppDriver.returningTrialUser();
        AppDriver.app().setStudent(ClassroomJoinTest.join(user));
        AtomicReference<Object> refreshed = new AtomicReference<>();
        SalesFlowManager_.getInstance_(AppDriver.app()).refreshUser().done(refreshed::set);
        waitFor(() -> refreshed.get() != null);
        List<ClassRoomDTO> classes = AppDriver.await(cb -> ClassRoomWebServerService_.getInstance_(AppDriver.app()).getClassRooms(user.getId(), cb));
        return classes.get(0);
    }

    private static ClassRoomPagerActivity_ openClassPage(ClassRoomDTO classRoom) {
        // The page opens on its first tab and is marked as opened from the island, as the island's
        // class item would open it.
        Intent intent = ClassRoomPagerActivity_.intent(AppDriver.app()).classRoom(classRoom).startingPage(0).openedFromIsland(true).get();
        return AppDriver.start(ClassRoomPagerActivity_.class, intent, 300);
    }

    /**
     * Returns the first attached fragment of the type. If there is none it throws an
     * AssertionError that names the type, so a missing tab fails with a clear message.
     */
    private static <T extends Fragment> T page(ClassRoomPagerActivity_ pager, Class<T> type) {
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Collects only the section headers' titles, in list order; lesson rows are skipped.
     */
    private static List<String> assignmentTitles(Fragment list) {
        RecyclerView recycler = list.requireView().findViewById(R.id.assignmentsRecyclerView);
        layOutWhole(recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildAt(i) instanceof LessonListSectionHeaderView) {
                titles.add(((TextView) recycler.getChildAt(i).findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    private static int lessonRows(Fragment list) {
        RecyclerView recycler = list.requireView().findViewById(R.id.assignmentsRecyclerView);
        layOutWhole(recycler);
        int rows = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows += recycler.getChildAt(i) instanceof LessonListItemView ? 1 : 0;
        }
        return rows;
    }

    /** Lays the list out on a tall screen, so that each of its rows has a view. */
    private static void layOutWhole(RecyclerView recycler) {
        // 1080 px is 360dp at xxhdpi's density of 3. The 20000 px height is exact, so the recycler
        // binds rows until it runs out of adapter items or of height. A list taller than that
        // would still leave rows without views.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
    }

    /** Opens the three-dot menu of the title bar and taps an item, a plain row whose title reads on the menu. */
    private static void menu(ClassRoomPagerActivity_ pager, int item) {
        // Opens the menu, then reads the private listPopupWindow field of the DropDownHelper
        // instance for this screen to reach its rows.
        ScreenViews.tap(pager.findViewById(R.id.settings));
        AppDriver.idle(100);
        ListPopupWindow popup = ReflectionHelpers.getField(DropDownHelper_.getInstance_(pager), "listPopupWindow");
        View row = popup.getListView().getChildAt(item);
        // A finger's height (48dp) to hit.
        assertTrue(row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
        // No switch, tick or arrow of the rows that have a setting.
        assertFalse(row.findViewById(R.id.switchButton).isShown() || row.findViewById(R.id.checkIcon).isShown());
        Bitmap menu = ScreenViews.picture(row, "class-menu");
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The pixel is taken 2 px inside the row's right edge, halfway down, where the row's
        // background shows next to the title. The title's colour must read on it.
        int behind = menu.getPixel(at[0] + row.getWidth() - 2, at[1] + row.getHeight() / 2);
        assertTrue(ScreenViews.readable(((TextView) row.findViewById(R.id.title)).getCurrentTextColor(), behind));
        ScreenViews.tap(row);
        // The list clicks its row once the row's pressed state has shown.
        AppDriver.idle(300);
    }

    /** A classmate, with a name, who joined the class ABC123 before the user; their access token. */
    private static String classmate(String name) {
        // Switches the app to a new trial user, names them and joins them to ABC123. The token is
        // read before the test's next call to joinedClass makes yet another user current.
        UserDTO classmate = AppDriver.returningTrialUser();
        AppDriver.<ProfileDTO>await(cb -> WebServerService_.getInstance_(AppDriver.app())
                .updateUserName(StringUtils.getNameRequestFromString(name), cb));
        ClassroomJoinTest.join(classmate);
        return AppDriver.app().getAccessToken();
    }

    /** The classmate (known by the token) writes to the class chat, as their chat app sends it. */
    private static void sendAs(String token, ClassRoomDTO classRoom, String text) throws Exception {
        // The backend's address comes from a system property, and the path is built from the
        // class's chat room id.
        URL url = new URL(System.getProperty("xeropan.backend.address") + "/chat/conversations/" + classRoom.getChatRoomId() + "/messages");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The token in the x-api-key header identifies the sender. The body is a JSON object
        // holding only the text.
        connection.setRequestProperty("x-api-key", token);
        connection.getOutputStream().write(("{\"text\": \"" + text + "\"}").getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and waits for the answer. Anything other than 200
        // fails the test.
        assertEquals(200, connection.getResponseCode());
    }

    private static int unseenMessages(ClassRoomDTO classRoom) {
        // The unseen count is asked for with the current user's token, so it is that user's count.
        UnseenMessagesWrapper unseen = AppDriver.await(cb -> ClassRoomChatWebServerService_.getInstance_(AppDriver.app())
                .getUnseenMessagesByChatRoomId(classRoom.getChatRoomId(), AppDriver.app().getAccessToken(), cb));
        return unseen.getTotal();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theClassPageListsItsAssignmentsAndOpensALesson() {
        // Only the server and app state matter here; the class itself is found again on the
        // island.
        joinedClass();
        // The class, listed on the island under its title on the first screen, opens on a tap.
        GameActivity_ island = AppDriver.island(3000);
        int[] title = new int[2];
        island.findViewById(R.id.myClassesTitle).getLocationInWindow(title);
        // The title's y must lie between 0 and the scroll view's height, so it shows on the first
        // screen without scrolling.
        assertTrue(title[1] > 0 && title[1] < island.findViewById(R.id.scrollView).getHeight());
        View classCard = ((ViewGroup) island.findViewById(R.id.classRoomsContainer)).getChildAt(0).findViewById(R.id.headerContainer);
        ScreenViews.scrollTo(classCard);
        AppDriver.idle(300);
        ScreenViews.picture(classCard, "island-class-card");
        ScreenViews.tap(classCard);
        AppDriver.idle(100);
        ClassRoomPagerActivity_ pager = AppDriver.follow(island, ClassRoomPagerActivity_.class, 300);
        OpenAssignmentsFragment open = page(pager, OpenAssignmentsFragment.class);
        // The assignments load asynchronously, so the test waits for the later title before
        // checking the order.
        waitFor(() -> assignmentTitles(open).contains("Food words"));
        assertEquals("Greetings", assignmentTitles(open).get(0));
        // Greetings has two lessons and Food words one, each listed once.
        assertEquals(3, lessonRows(open));
        // Closed assignments are in their own fragment, with a single section.
        waitFor(() -> assignmentTitles(page(pager, ClosedAssignmentsFragment.class)).equals(List.of("Last term: travel")));

        RecyclerView recycler = open.requireView().findViewById(R.id.assignmentsRecyclerView);
        layOutWhole(recycler);
        View lesson = null;
        // Stops at the first lesson row. If no row is a lesson, lesson stays null and the tap
        // below throws.
        for (int i = 0; i < recycler.getChildCount() && lesson == null; i++) {
            lesson = recycler.getChildAt(i) instanceof LessonListItemView ? recycler.getChildAt(i) : null;
        }
        // Empties the queue of activities started so far, so the next one peeked is the one the
        // tap started.
        while (Shadows.shadowOf(pager).getNextStartedActivity() != null) {
            // Only what the tap starts counts.
        }
        ScreenViews.tap(lesson.findViewById(R.id.root));
        waitFor(() -> Shadows.shadowOf(pager).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(pager).getNextStartedActivity();
        assertEquals(ContentActivity_.class.getName(), started.getComponent().getClassName());
        // The first lesson of "Greetings", for this assignment of the class.
        assertEquals(1, started.getIntExtra("id", 0));
        assertEquals("asg-1", started.getStringExtra("assignmentId"));
        assertEquals("ABC123", started.getStringExtra("classCode"));
    }

    @Test
    public void theClassPagesTabsAreWholeAndTakeATap() {
        ClassRoomPagerActivity_ pager = openClassPage(joinedClass());
        SmartTabLayout strip = pager.findViewById(R.id.smartTabLayout);
        Bitmap screen = ScreenViews.picture(strip, "class-tabs");
        // A finger's height (48dp) to hit; each tab's words whole, readable, clear of the selected tab's bar under them.
        TextView open = (TextView) strip.getTabAt(0);
        TextView closed = (TextView) strip.getTabAt(1);
        // 48dp is 144 px at this density.
        assertTrue(closed.getHeight() >= 48 * pager.getResources().getDisplayMetrics().density);
        for (TextView tab : new TextView[]{open, closed}) {
            assertTrue(ScreenViews.shownWhole(tab) && ScreenViews.readable(tab.getCurrentTextColor(), ScreenViews.behind(screen, tab)));
        }
        int[] at = new int[2];
        open.getLocationInWindow(at);
        assertTrue(at[0] + open.getTotalPaddingLeft() > 0);
        // The bottom of the words is the baseline plus the font's descent. The pixel there must
        // equal the tab background near the top-left corner, so the selection bar does not reach
        // into the letters.
        int wordsBottom = at[1] + open.getBaseline() + open.getPaint().getFontMetricsInt().descent;
        assertEquals(screen.getPixel(at[0] + 2, at[1] + 2), screen.getPixel(at[0] + open.getWidth() / 2, wordsBottom));
        // On the blue title bar the back icon is the code's white one, and shows on the blue.
        View back = pager.findViewById(R.id.back);
        back.getLocationInWindow(at);
        // The bar colour is read 2 px inside the back icon's left edge, and the icon colour at its
        // centre. The icon must be pure white with a contrast of at least 3 against the bar.
        int bar = screen.getPixel(at[0] + 2, at[1] + back.getHeight() / 2), icon = screen.getPixel(at[0] + back.getWidth() / 2, at[1] + back.getHeight() / 2);
        assertTrue(ScreenViews.shownWhole(back) && icon == Color.WHITE && ScreenViews.contrast(icon, bar) >= 3);
        ScreenViews.tap(closed);
        AppDriver.idle(300);
        // Tapping the second tab moves the pager to item 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void theMessagesTabShowsTheClassChatAndSendsAMessage() throws Exception {
        // The classmate joins first, so the user created by joinedClass joins a class that already
        // has a member.
        String classmate = classmate("Bela Nagy");
        ClassRoomDTO classRoom = joinedClass();
        // Before the page opens, the user has one unseen message.
        assertEquals(1, unseenMessages(classRoom));

        ClassRoomPagerActivity_ pager = openClassPage(classRoom);
        androidx.viewpager.widget.ViewPager tabs = pager.findViewById(R.id.viewPager);
        // Item 2 is the chat tab. No animation means its fragment is there right away.
        tabs.setCurrentItem(2, false);
        ChatFragment chat = page(pager, ChatFragment.class);
        RecyclerView list = chat.requireView().findViewById(R.id.recyclerView);
        List<Message> messages = new ArrayList<>();
        // The copy is refilled on each poll, so it holds the adapter's latest messages once
        // exactly one is there.
        waitFor(() -> {
            messages.clear();
            for (Message message : ((MessageAdapter) list.getAdapter()).currentMessages()) {
                messages.add(message);
            }
            return messages.size() == 1;
        });
        assertEquals("Welcome to 7.B! Your first assignment is open.", messages.get(0).getText());
        // Showing the chat clears the unseen count on the server.
        assertEquals(0, unseenMessages(classRoom));

        ((EditText) chat.requireView().findViewById(R.id.messageInput)).setText("Hello class");
        ScreenViews.tap(chat.requireView().findViewById(R.id.sendButton));
        waitFor(() -> {
            // currentMessages lists the newest message first, so the sent message is at index 0.
            // The test waits for it to reach the SENT status.
            Message first = ((MessageAdapter) list.getAdapter()).currentMessages().get(0);
            return "Hello class".equals(first.getText()) && first.getStatus() == MessageStatus.SENT;
        });
        assertEquals(2, ((MessageAdapter) list.getAdapter()).currentMessages().size());
        // One's own message is not unseen.
        assertEquals(0, unseenMessages(classRoom));

        // A classmate writes while the user is on another tab; back on the chat, it shows with their name.
        tabs.setCurrentItem(0);
        // The classmate writes while the user is on the first tab, and the chat picks the message
        // up after the user switches back to it.
        sendAs(classmate, classRoom, "Hi, I am Bela");
        tabs.setCurrentItem(2);
        waitFor(() -> ((MessageAdapter) list.getAdapter()).currentMessages().size() == 3);
        assertEquals("Hi, I am Bela", ((MessageAdapter) list.getAdapter()).currentMessages().get(0).getText());
        layOutWhole(list);
        TextView status = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_status);
        // The status line of the newest row must start with the sender's name followed by " · ".
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("Bela Nagy · "));
    }

    @Test
    public void aPictureFromTheCameraAndOneFromTheGalleryGoIntoTheClassChat() throws Exception {
        ClassRoomDTO classRoom = joinedClass();
        // The phone has a camera app, and the user allowed the camera and the pictures.
        Shadows.shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ComponentName cameraApp = new ComponentName("com.android.camera", "com.android.camera.Camera");
        Shadows.shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        ClassRoomPagerActivity_ pager = openClassPage(classRoom);
        ((androidx.viewpager.widget.ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        ChatFragment chat = page(pager, ChatFragment.class);
        RecyclerView list = chat.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> !((MessageAdapter) list.getAdapter()).currentMessages().isEmpty());
        // The class's messages so far (other tests of this class write to the same chat).
        int before = ((MessageAdapter) list.getAdapter()).currentMessages().size();

        // The camera app writes its photo where it was asked to, and answers OK.
        ShadowActivity.IntentForResult camera = pictureFrom(pager, chat, R.id.slowRow, "class-chat-picture-sources");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app supplies the output location in EXTRA_OUTPUT. The test writes an 8x8 green JPEG
        // there, and the result below carries no data.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = pager.getContentResolver().openOutputStream(photo)) {
            photo(Color.rgb(0, 150, 0)).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(pager).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> ((MessageAdapter) list.getAdapter()).currentMessages().size() == before + 1);

        // The gallery answers with the picture that the user picked.
        ShadowActivity.IntentForResult gallery = pictureFrom(pager, chat, R.id.midRow, null);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(pager.getExternalFilesDir(null), "holiday.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            photo(Color.rgb(200, 0, 0)).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's answer is the file URI of a red PNG in the app's external files directory.
        Shadows.shadowOf(pager).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> ((MessageAdapter) list.getAdapter()).currentMessages().size() == before + 2);

        // Both are the class chat's messages on the server, pictures, and the list shows them.
        List<Message> messages = ((MessageAdapter) list.getAdapter()).currentMessages();
        // Newest first: the gallery picture keeps its file name at index 0, and the camera photo
        // at index 1 is named with .jpg.
        assertEquals("holiday.png", messages.get(0).getAttachment().getFileName());
        assertTrue(messages.get(1).getAttachment().getFileName().endsWith(".jpg"));
        for (int i = 0; i < 2; i++) {
            assertEquals(AttachmentType.Image, messages.get(i).getAttachment().getType());
        }
        // The list shows each as its picture, loaded from the server.
        AppDriver.idle(1000);
        Bitmap screen = ScreenViews.picture(chat.requireView(), "class-chat-pictures");
        // The colours follow the list's positions: red for the gallery picture, green for the
        // camera photo.
        int[] colours = {Color.rgb(200, 0, 0), Color.rgb(0, 150, 0)};
        for (int i = 0; i < 2; i++) {
            View bubble = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.attachment_image);
            assertTrue(ScreenViews.shownWithin(chat.requireView(), bubble));
            int[] at = new int[2];
            bubble.getLocationInWindow(at);
            int shown = screen.getPixel(at[0] + bubble.getWidth() / 2, at[1] + bubble.getHeight() / 2);
            // Red and green may each be off by under 30, which leaves room for JPEG compression
            // and scaling. Blue is not checked.
            assertTrue(Integer.toHexString(shown), Math.abs(Color.red(shown) - Color.red(colours[i])) < 30
                    && Math.abs(Color.green(shown) - Color.green(colours[i])) < 30);
        }
    }

    /** A small picture of one colour. */
    private static Bitmap photo(int colour) {
        // An 8x8 ARGB bitmap filled with one colour is enough for the image checks; the colour's
        // channels are what get compared later.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        return photo;
    }

    /** Taps the chat's picture button and, on the pop-up of sources, the row of one; what that starts. */
    private static ShadowActivity.IntentForResult pictureFrom(ClassRoomPagerActivity_ pager, ChatFragment chat, int row, String picture) {
        // Taps the picture button and requires the sources dialog to be showing. It then taps the
        // given row and returns the activity that row started for a result, failing if nothing was
        // started.
        ScreenViews.tap(chat.requireView().findViewById(R.id.pickImageButton));
        AppDriver.idle(100);
        Dialog sources = ShadowDialog.getLatestDialog();
        assertTrue(sources != null && sources.isShowing());
        if (picture != null) {
            ScreenViews.phonePicture(pager.getWindow(), sources.getWindow(), picture);
        }
        ScreenViews.tap(sources.findViewById(row));
        AppDriver.idle(300);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(pager).getNextStartedActivityForResult();
        assertTrue("nothing was started", started != null);
        return started;
    }

    @Test
    public void theLeaderboardRanksTheClassmatesOnly() {
        // This user joins nothing: joinedClass makes another user current and joins that one, so
        // this user must be missing from the class ranking.
        AppDriver.returningTrialUser();
        ClassRoomDTO classRoom = joinedClass();
        ClassRoomPagerActivity_ pager = openClassPage(classRoom);
        ((androidx.viewpager.widget.ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(3);
        View league = page(pager, LeagueFragment.class).requireView();
        ViewGroup rows = league.findViewById(R.id.thisWeekBestContainer);
        waitFor(() -> rows.getChildCount() > 0);
        // Everyone in the class, and not the user above, who joined none; nor last week's champions of the whole league.
        assertEquals(classRoom.getStudents().size(), rows.getChildCount());
        assertFalse(ScreenViews.texts(league).contains("Leo Grant"));
        // The rows fit on the screen, the last one too.
        AppDriver.idle(500);
        ScreenViews.picture(league, "class-leaderboard");
        // After 500 ms of layout, the last row must lie within the window.
        assertTrue(ScreenViews.shownWithin(league.getRootView(), rows.getChildAt(rows.getChildCount() - 1)));
    }

    @Test
    public void notificationSettingsAreSavedForTheClass() {
        ClassRoomPagerActivity_ pager = openClassPage(joinedClass());
        menu(pager, NOTIFICATIONS);
        // The intent is peeked, not taken, so that follow() below still finds it and it can start
        // the screen again later.
        Intent intent = Shadows.shadowOf(pager).peekNextStartedActivityForResult().intent;
        ClassRoomSettingsActivity_ settings = AppDriver.follow(pager, ClassRoomSettingsActivity_.class, 300);
        CompoundButton deadline = settings.findViewById(R.id.deadlineReminder).findViewById(R.id.switchButton);
        // The deadline reminder starts switched on, and the test waits until the saved settings
        // have loaded.
        waitFor(deadline::isChecked);
        // Each setting is a row off the screen's edge: its name, then its switch beside it; the shop's words read on the blue bar.
        Bitmap screen = ScreenViews.picture(deadline, "class-settings");
        TextView shop = settings.findViewById(R.id.coinTextView);
        // The shop's text must reach a contrast of 4.5 with the pixels behind it.
        assertTrue(ScreenViews.contrast(shop.getCurrentTextColor(), ScreenViews.behind(screen, shop)) >= 4.5);
        View name = settings.findViewById(R.id.deadlineReminder).findViewById(R.id.settingName);
        int[] at = new int[2];
        int[] switchAt = new int[2];
        name.getLocationInWindow(at);
        deadline.getLocationInWindow(switchAt);
        // The name must start inside the window, and the switch must start at or after the name's
        // right edge.
        assertTrue(at[0] > 0 && switchAt[0] >= at[0] + name.getWidth());
        // The vertical centres of the name and the switch may differ by at most 2 px.
        assertEquals(at[1] + name.getHeight() / 2, switchAt[1] + deadline.getHeight() / 2, 2);
        ScreenViews.tap(deadline);
        AppDriver.idle(500);

        // A second screen started with the same intent shows what was saved: the new-assignments
        // reminder still on, the deadline reminder off.
        ClassRoomSettingsActivity_ again = AppDriver.start(ClassRoomSettingsActivity_.class, intent, 300);
        CompoundButton newAssignments = again.findViewById(R.id.newAssignmentsReminder).findViewById(R.id.switchButton);
        waitFor(newAssignments::isChecked);
        assertFalse(((CompoundButton) again.findViewById(R.id.deadlineReminder).findViewById(R.id.switchButton)).isChecked());
    }

    @Test
    public void theStarOfClassSettingsAndEditTopicsOpensTheShop() {
        ClassRoomPagerActivity_ pager = openClassPage(joinedClass());
        menu(pager, NOTIFICATIONS);
        // Each screen is followed through the pager's started activities and then opens its own
        // shop.
        shopFromTheStar(AppDriver.follow(pager, ClassRoomSettingsActivity_.class, 300), "class-settings-shop");
        menu(pager, EDIT_TOPICS);
        shopFromTheStar(AppDriver.follow(pager, InterestListActivity_.class, 300), "edit-topics-shop");
    }

    /** The title bar's star slides the screen's shop up over the whole screen, with the store's prices. */
    private static void shopFromTheStar(Activity screen, String picture) {
        // The 3000 ms idle lets the shop slide fully up before its position and prices are read.
        ScreenViews.tap(screen.findViewById(R.id.toShopButton));
        AppDriver.idle(3000);
        View shop = screen.findViewById(R.id.shopContainer);
        ScreenViews.picture(shop, picture);
        // shopIsOnScreen is the screen's own report; the next assert checks the shop's bounds
        // against the window as well.
        assertTrue(((XActivity) screen).shopIsOnScreen());
        assertTrue(ScreenViews.shownWithin(shop.getRootView(), shop));
        assertTrue(ScreenViews.texts(shop.findViewById(R.id.buttonsContainer)).contains("€59.99"));
    }

    @Test
    public void editedTopicsAreSaved() {
        ClassRoomPagerActivity_ pager = openClassPage(joinedClass());
        menu(pager, EDIT_TOPICS);
        InterestListActivity_ topics = AppDriver.follow(pager, InterestListActivity_.class, 300);
        RecyclerView list = topics.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        // The first topic is tapped through the list, and its frame is then checked for white
        // readability.
        ScreenViews.tap(list, list.getChildAt(0));
        AppDriver.idle(300);
        // The chosen topic's frame shows blue under its white icon.
        Bitmap screen = ScreenViews.picture(list, "edit-topics-chosen");
        assertTrue(ScreenViews.readable(Color.WHITE, ScreenViews.behind(screen, list.getChildAt(0).findViewById(R.id.iconContainer))));
        ScreenViews.tap(topics.findViewById(R.id.saveButton).findViewById(R.id.uxButtonRoot));

        waitFor(topics::isFinishing);
        // Saving ends the screen with RESULT_OK and one interest under "en".
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(topics).getResultCode());
        assertEquals(1, AppDriver.app().getStudent().getInterestsByClassroomLanguageCode("en").size());
    }

    @Test
    public void aSaveTappedBeforeTheTopicsCameSavesNothingAndTheTopicsChosenThenAreSaved() {
        ClassRoomDTO classRoom = joinedClass();
        ClassRoomPagerActivity_ pager = openClassPage(classRoom);
        menu(pager, EDIT_TOPICS);
        // The user taps save while the topics are on their way.
        List<Runnable> held = new ArrayList<>();
        // The background loads are held while the screen is built and Save is tapped, so the
        // topics cannot arrive before the tap. The finally block restores the default executor
        // even if the setup fails.
        BackgroundExecutor.setExecutor(held::add);
        ActivityController<InterestListActivity_> screen;
        try {
            // The screen is built directly from the pager's started intent, so this test has to
            // tear it down itself.
            screen = Robolectric.buildActivity(InterestListActivity_.class, Shadows.shadowOf(pager).getNextStartedActivity()).setup();
            ScreenViews.tap(screen.get().findViewById(R.id.saveButton).findViewById(R.id.uxButtonRoot));
            AppDriver.idle(100);
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        // The held loads run only now, after the early Save, and then the topics arrive.
        held.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
        try {
            InterestListActivity_ topics = screen.get();
            RecyclerView list = topics.findViewById(R.id.recyclerView);
            waitFor(() -> list.getChildCount() > 0);
            ScreenViews.tap(list, list.getChildAt(0));
            AppDriver.idle(300);
            ScreenViews.tap(topics.findViewById(R.id.saveButton).findViewById(R.id.uxButtonRoot));
            waitFor(topics::isFinishing);
            assertEquals(1, AppDriver.app().getStudent().getInterestsByClassroomLanguageCode("en").size());
        } finally {
            // Pauses, stops and destroys the screen built by hand, whatever the assertions above
            // did.
            screen.pause().stop().destroy();
        }
        // Leaving keeps the class's member count as the leaderboard test expects it.
        leave(classRoom);
    }

    @Test
    public void theClosedListsReloadThatFailedIsDoneByTheErrorsRetry() {
        ClassRoomDTO classRoom = joinedClass();
        ClassRoomPagerActivity_ pager = openClassPage(classRoom);
        ClosedAssignmentsFragment closed = page(pager, ClosedAssignmentsFragment.class);
        waitFor(() -> assignmentTitles(closed).equals(List.of("Last term: travel")));
        // The server is out of reach as the user opens the closed tab: its reload fails and offers a retry.
        Dialog error = whileTheServerIsDown(() -> {
            ScreenViews.tap(((SmartTabLayout) pager.findViewById(R.id.smartTabLayout)).getTabAt(1));
            AppDriver.idle(1000);
            return ShadowDialog.getLatestDialog();
        });
        assertTrue("no error dialog", error != null && error.isShowing());
        // The retry button's first child takes the tap. With the server answering again, the
        // reload succeeds and the dialog closes.
        ScreenViews.tap(((ViewGroup) error.findViewById(R.id.retryButton)).getChildAt(0));
        AppDriver.idle(1000);
        assertFalse(error.isShowing());
        assertEquals(List.of("Last term: travel"), assignmentTitles(closed));
        leave(classRoom);
    }

    /** The user leaves the class again, so that the class's leaderboard keeps its size for the other tests. */
    private static void leave(ClassRoomDTO classRoom) {
        // Sends the app's current student's external id and token along with the class id.
        Student student = AppDriver.app().getStudent();
        AppDriver.<Student>await(cb -> ClassRoomWebServerService_.getInstance_(AppDriver.app())
                .leaveClassByStudent(student.getExternalId(), classRoom.getId(), student.getToken(), cb));
    }

    /** Runs the steps while the server answers no request (its routes are gone), then serves again. */
    private static <T> T whileTheServerIsDown(Supplier<T> steps) {
        // BackendServer.start() returns the server whose private http field holds the HTTP server.
        // Removing the root context takes every route away until the finally block recreates it.
        BackendServer server = BackendServer.start();
        HttpServer http = ReflectionHelpers.getField(server, "http");
        http.removeContext("/");
        try {
            return steps.get();
        } finally {
            // The new root context passes each exchange to the server's private handle method, so
            // requests are served again after steps returns or throws.
            http.createContext("/", exchange -> ReflectionHelpers.callInstanceMethod(server, "handle",
                    ReflectionHelpers.ClassParameter.from(HttpExchange.class, exchange)));
        }
    }

    @Test
    public void leavingTheClassClosesItsPage() {
        ClassRoomDTO classRoom = joinedClass();
        ClassRoomPagerActivity_ pager = openClassPage(classRoom);
        menu(pager, LEAVE);
        // In the leave dialog, cancelText is the view that confirms leaving: after the tap the
        // page finishes and the user is no member of any class.
        ScreenViews.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancelText));

        waitFor(pager::isFinishing);
        assertFalse(AppDriver.app().getUser_2().isClassroomMember());
        List<ClassRoomDTO> classes = AppDriver.await(cb -> ClassRoomWebServerService_.getInstance_(AppDriver.app())
                .getClassRooms(AppDriver.app().getUser_2().getId(), cb));
        assertTrue(classes.isEmpty());
    }
}
