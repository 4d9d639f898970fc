/*
 * Drives the island screen of a signed-in trial user against a local backend that starts once for
 * the class, and checks what it offers to keep the learner going. Each test signs a user in, opens
 * the island and waits, then taps views and reads texts, started intents and server state. The
 * server is asked directly for unread CEO messages, which confirms that a tap reached it. Pixel
 * and position checks depend on the fixed 360×640dp xxhdpi screen and the native graphics set on
 * the class, and they share two helpers that turn views into window rectangles.
 */
package com.application.xeropan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.fragments.LibraryFragmentTest;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.DailyLessonBasicCardView;
import com.application.xeropan.views.LessonRecommendationsView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import server.BackendServer;

/** What the island shows to keep the learner going: the CEO's messages and the lesson recommendations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IslandMotivationTest {

    /**
     * Runs once before any test, so the server is up before the first sign-in of the class.
     */
    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /**
     * JUnit runs this after every test, failed ones included, so the driver's end step always
     * follows a test.
     */
    @After
    public void endTest() {
        AppDriver.endTest();
    }

    /** The CEO messages the stand-in server still holds unread for the signed-in user. */
    private static List<NotificationDTO> unreadCeoMessages() {
        // Waits on the asynchronous call through the driver and returns the list its callback
        // delivers; a null fails here rather than at a later size check.
        List<NotificationDTO> messages = AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app()).getCeoMessages(cb));
        assertNotNull(messages);
        return messages;
    }

    @Test
    public void theCeoMessageOpensFromItsIconAndOkReadsItThenTheProfessorsWelcomeFollows() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        View ceo = island.findViewById(R.id.ceoMessageView);
        assertTrue(island.findViewById(R.id.ceoIconContainer).isShown());
        assertFalse(ceo.findViewById(R.id.ceoMessageContainer).isShown());

        // The idle after each tap gives the screen time to react before anything is read.
        ScreenViews.tap(island.findViewById(R.id.ceoIconContainer));
        AppDriver.idle(1000);
        assertTrue(ceo.findViewById(R.id.ceoMessageContainer).isShown());
        assertEquals(List.of("Welcome on the island! A lesson a day keeps your English growing."), IslandTest.texts(ceo, R.id.text).subList(0, 1));
        // Still one unread after the message is shown, so showing it alone does not mark it read
        // on the server.
        assertEquals(1, unreadCeoMessages().size());
        // The message and its button stand inside the bubble, below the HUD, and read on it.
        View bubble = ceo.findViewById(R.id.bubble);
        TextView text = ceo.findViewById(R.id.text);
        Bitmap screen = ScreenViews.picture(ceo, "ceo-message");
        assertTrue(within(bubble, text) && within(bubble, ceo.findViewById(R.id.okButton)));
        assertTrue(windowRect(bubble).top >= island.findViewById(R.id.islandHud).getHeight());
        // The pixel 8px in from the bubble's top-left corner is taken as the fill behind the text,
        // and the text colour must read against it.
        assertTrue(ScreenViews.readable(text.getCurrentTextColor(), screen.getPixel(windowRect(bubble).left + 8, windowRect(bubble).top + 8)));

        ScreenViews.tap(ceo.findViewById(R.id.okButton));
        AppDriver.idle(1000);
        // The same text view that held the message now holds the tutorial text.
        assertEquals(island.getString(R.string.island_4_0_tutorial_text), IslandTest.texts(ceo, R.id.text).get(0));
        // The count drops from one to none, so the OK tap is what reads the message on the server.
        assertTrue(unreadCeoMessages().isEmpty());
    }

    @Test
    public void anOpenBonusLessonStartsFromTheIslandAndALockedOneDoesNot() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        View bonus = island.findViewById(R.id.bonusLessonsView);
        assertTrue(bonus.isShown());
        ScreenViews.scrollTo(bonus);
        AppDriver.idle(300);
        ScreenViews.picture(bonus, "island-bonus-lessons");
        // The card width is measured with the library test's helper and must reach at least 120,
        // so cards are not squeezed at this screen size.
        assertTrue(LibraryFragmentTest.cardWidth(bonus.findViewById(R.id.weeklyLessonRecycleView)) >= 120);

        // The locked one starts nothing at a tap: it says what opens it.
        View locked = bonusCard(bonus, "Bonus: colours");
        // The lock hint must sit whole in its card and the card whole in the scroll view, so the
        // reason for the lock can be read.
        View stars = ScreenViews.withText(locked, "12 stars needed to open").get(0);
        assertTrue(within(locked, stars) && within(island.findViewById(R.id.scrollView), locked));
        ScreenViews.tap(locked.findViewById(R.id.root));
        AppDriver.idle(500);
        // No activity was started for a result, so the locked card's tap started nothing.
        assertNull(Shadows.shadowOf(island).getNextStartedActivityForResult());

        ScreenViews.tap(bonusCard(bonus, "Bonus: numbers").findViewById(R.id.root));
        AppDriver.idle(500);
        // The open card starts the content screen for a result, with lesson id 31 and the bonus
        // request code that the island can match when the result comes back.
        ShadowActivity.IntentForResult lesson = Shadows.shadowOf(island).getNextStartedActivityForResult();
        assertEquals(ContentActivity_.class.getName(), lesson.intent.getComponent().getClassName());
        assertEquals(31, lesson.intent.getIntExtra(ContentActivity_.ID_EXTRA, -1));
        assertEquals(LessonRecommendationsView.RESOLVE_BONUS_LESSON, lesson.requestCode);
    }

    @Test
    public void aLearnerInTheContinueTestIsOfferedTheLastLearnedLessonAndItOpens() {
        // The server puts a learner who signs up from this device in the continue test; "Polite
        // words" (Greetings) was learned last, and the CEO's message has been read, so no message
        // comes before the offer.
        UserDTO user = AppDriver.returningTrialUser("device-2");
        LevelJumpTest.solve(3, 300, 301, 302);
        // This runs before the island opens, so the island's first load already finds the message
        // read.
        AppDriver.<NotificationDTO>await(cb -> WebServerService_.getInstance_(AppDriver.app()).markNotificationAsRead(9001, cb));

        GameActivity_ island = AppDriver.island(3000);
        View offer = island.findViewById(R.id.continueLastLearnedLessonContainer);
        assertTrue(offer.isShown());
        // The expected greeting is built from the name the server gave this user, not written out
        // in full.
        assertEquals("Welcome back, " + user.getName() + "! Continue where you left off.",
                ((TextView) offer.findViewById(R.id.continueHeaderText)).getText().toString());
        assertFalse(ScreenViews.withText(offer, island.getString(R.string.continue_last_learned_lesson_cta)).isEmpty());
        // The offer stands whole on the first screen, above the bottom bar.
        ScreenViews.picture(offer, "continue-offer");
        // Whole within the scroll view means no part of the offer is cut off on the first screen.
        assertTrue(within(island.findViewById(R.id.scrollView), offer));

        ScreenViews.tap(((ViewGroup) offer.findViewById(R.id.continueButton)).getChildAt(0));
        AppDriver.idle(100);

        // A plain start, not one for a result: the lesson list opens for id 1, and the offer is
        // hidden once it has been used.
        Intent lessons = Shadows.shadowOf(island).getNextStartedActivity();
        assertEquals(LessonListActivity_.class.getName(), lessons.getComponent().getClassName());
        assertEquals(1, lessons.getIntExtra(LessonListActivity_.ID_EXTRA, -1));
        assertFalse(offer.isShown());
    }

    @Test
    public void theLastLearnedLessonOfferClosesOnATapOnItsCloseIcon() {
        AppDriver.returningTrialUser("device-2");
        LevelJumpTest.solve(3, 300, 301, 302);
        AppDriver.<NotificationDTO>await(cb -> WebServerService_.getInstance_(AppDriver.app()).markNotificationAsRead(9001, cb));

        GameActivity_ island = AppDriver.island(3000);
        View offer = island.findViewById(R.id.continueLastLearnedLessonContainer);
        ScreenViews.tap(offer.findViewById(R.id.continueCloseIconContainer));
        AppDriver.idle(1000);

        // Closing hides the offer and starts no activity, unlike a tap on its button.
        assertFalse(offer.isShown());
        assertNull(Shadows.shadowOf(island).getNextStartedActivity());
    }

    /**
     * Rectangle in window pixels from the view's window position and its current size; a view that
     * has not been laid out gives an empty rectangle.
     */
    private static Rect windowRect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Whether view is shown whole inside outer where the window shows them. */
    private static boolean within(View outer, View view) {
        // Containment alone would accept an empty inner rectangle, so a zero-height view is ruled
        // out first.
        return view.isShown() && view.getHeight() > 0 && windowRect(outer).contains(windowRect(view));
    }

    private static View bonusCard(View bonus, String lesson) {
        // Takes the first view whose text matches the title and climbs to its card; with no match,
        // get(0) on the empty list throws.
        return ScreenViews.ancestor(ScreenViews.withText(bonus, lesson).get(0), DailyLessonBasicCardView.class);
    }
}
