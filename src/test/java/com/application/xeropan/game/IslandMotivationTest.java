package com.application.xeropan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.R;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import server.BackendServer;

/** What the island shows to keep the learner going: the CEO's messages and the lesson recommendations. */
@RunWith(RobolectricTestRunner.class)
public class IslandMotivationTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    /** The CEO messages the stand-in server still holds unread for the signed-in user. */
    private static List<NotificationDTO> unreadCeoMessages() {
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

        ScreenViews.tap(island.findViewById(R.id.ceoIconContainer));
        AppDriver.idle(1000);
        assertTrue(ceo.findViewById(R.id.ceoMessageContainer).isShown());
        assertEquals(List.of("Welcome on the island! A lesson a day keeps your English growing."), IslandTest.texts(ceo, R.id.text).subList(0, 1));
        assertEquals(1, unreadCeoMessages().size());

        ceo.findViewById(R.id.ok).performClick();
        AppDriver.idle(1000);
        assertEquals(island.getString(R.string.island_4_0_tutorial_text), IslandTest.texts(ceo, R.id.text).get(0));
        assertTrue(unreadCeoMessages().isEmpty());
    }

    @Test
    public void anOpenBonusLessonStartsFromTheIslandAndALockedOneDoesNot() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        View bonus = island.findViewById(R.id.bonusLessonsView);
        assertTrue(bonus.isShown());

        bonusCard(bonus, "Bonus: colours").findViewById(R.id.root).performClick();
        AppDriver.idle(500);
        assertNull(Shadows.shadowOf(island).getNextStartedActivityForResult());

        bonusCard(bonus, "Bonus: numbers").findViewById(R.id.root).performClick();
        AppDriver.idle(500);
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
        AppDriver.<NotificationDTO>await(cb -> WebServerService_.getInstance_(AppDriver.app()).markNotificationAsRead(9001, cb));

        GameActivity_ island = AppDriver.island(3000);
        View offer = island.findViewById(R.id.continueLastLearnedLessonContainer);
        assertTrue(offer.isShown());
        assertEquals("Welcome back, " + user.getName() + "! Continue where you left off.",
                ((TextView) offer.findViewById(R.id.continueHeaderText)).getText().toString());
        assertFalse(ScreenViews.withText(offer, island.getString(R.string.continue_last_learned_lesson_cta)).isEmpty());

        ((ViewGroup) offer.findViewById(R.id.continueButton)).getChildAt(0).performClick();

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
        View close = offer.findViewById(R.id.continueCloseIconContainer);
        ScreenViews.tap((ViewGroup) close.getParent(), close);
        AppDriver.idle(1000);

        assertFalse(offer.isShown());
        assertNull(Shadows.shadowOf(island).getNextStartedActivity());
    }

    private static View bonusCard(View bonus, String lesson) {
        return ScreenViews.ancestor(ScreenViews.withText(bonus, lesson).get(0), DailyLessonBasicCardView.class);
    }
}
