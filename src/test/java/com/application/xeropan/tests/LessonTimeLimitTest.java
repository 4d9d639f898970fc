package com.application.xeropan.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.application.xeropan.AppDriver;
import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.LessonPages;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.BackendServer;

/** The free lesson time of a user on a time limit: once it is used up, no lesson starts. */
@RunWith(RobolectricTestRunner.class)
public class LessonTimeLimitTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void aFreeUserWhoseLessonTimeIsUsedUpGetsTheProOfferInsteadOfTheLesson() {
        AppDriver.returningTrialUser();
        // The timer opens a session, then reports the whole session as burned, as it does when
        // its count-down ends in a lesson.
        LessonTimer timer = LessonTimer_.getInstance_(AppDriver.app());
        timer.syncTimer(true, -1, null);
        AppDriver.idle(500);
        assertTrue(AppDriver.app().getUser_2().hasTimeInLessonsLimit());
        assertTrue(timer.hasTimeToSolveLessons());
        timer.syncTimer(false, AppDriver.app().getUser_2().getAbInfo().getTimerStatistics().getAvailableTime(), null);
        AppDriver.idle(500);
        assertFalse(timer.hasTimeToSolveLessons());

        LessonDetailsActivity_ details = LessonPages.startFromDetails(1, "Saying hello");
        AppDriver.idle(1000);

        assertNull("a lesson was started", Shadows.shadowOf(details).getNextStartedActivity());
        assertNotNull("no pro offer", details.getShop());
    }
}
