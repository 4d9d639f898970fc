package com.application.xeropan.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.AdvertisementActivity_;
import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.LessonPages;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.SingletonBeans;
import com.application.xeropan.models.dto.AdvertisementDTO;
import com.application.xeropan.views.RunOutTimeAdvertisementView;
import com.application.xeropan.views.tutorial.TutorialBubbleView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.BackendServer;

/** The free lesson time of a user on a time limit: once it is used up, no lesson starts until it restarts. */
@RunWith(RobolectricTestRunner.class)
public class LessonTimeLimitTest extends LessonPages {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFreeUserWhoseLessonTimeIsUsedUpGetsTheProOfferInsteadOfTheLesson() {
        useUpTheLessonTime();

        // The lesson's row shows it locked (its lock drawn on the row), and a tap on it brings the
        // offer of the run-out time, whose fine print states the trial's terms.
        LessonListActivity_ list = LessonPages.lessonList();
        View row = LessonPages.row(list, "Saying hello");
        View lock = row.findViewById(R.id.crownIcon);
        assertTrue(lock.isShown());
        int[] at = new int[2];
        lock.getLocationInWindow(at);
        Bitmap screen = ScreenViews.picture(row, "lesson-list-locked-row");
        assertEquals(0xFF7E57C2, screen.getPixel(at[0] + lock.getWidth() / 2, at[1] + lock.getHeight() / 2));
        assertTrue(lock.getHeight() <= row.findViewById(R.id.lessonTitle).getHeight());
        ScreenViews.tap(row.findViewById(R.id.root));
        AppDriver.idle(1000);
        assertNull("a lesson was started", Shadows.shadowOf(list).getNextStartedActivity());
        Dialog popup = ShadowDialog.getLatestDialog();
        View offer = popup.getWindow().getDecorView();
        assertFalse(ScreenViews.withText(offer, list.getString(R.string.pro_popup_run_out_time_title)).isEmpty());
        TextView finePrint = offer.findViewById(R.id.nextButtonInfoLabelText);
        for (int i = 0; i < 40 && !finePrint.getText().toString().contains("€59.99"); i++) {
            AppDriver.idle(100);
        }
        assertTrue(finePrint.getText().toString(), finePrint.getText().toString().contains("€59.99, billed every 12 months"));
        Bitmap phone = ScreenViews.phonePicture(list.getWindow(), popup.getWindow(), "lesson-list-time-up-popup");
        assertTrue(finePrint.isShown());
        assertTrue(ScreenViews.readable(finePrint.getCurrentTextColor(), ScreenViews.behind(phone, popup.getWindow(), finePrint)));
        // The user leaves the list (an open one would hear the next list's taps too).
        AppDriver.endScreens();

        LessonDetailsActivity_ details = LessonPages.startFromDetails("Saying hello");
        AppDriver.idle(1000);

        assertNull("a lesson was started", Shadows.shadowOf(details).getNextStartedActivity());
        assertNotNull("no pro offer", details.getShop());
    }

    @Test
    public void aLessonEndedAfterTheTimeRanOutShowsTheTimeUntilItRestarts() {
        useUpTheLessonTime();
        // As ContentActivity.showResult opens the advertisement of the lesson's result.
        Intent intent = AdvertisementActivity_.intent(AppDriver.app()).advertisement(new AdvertisementDTO())
                .title("Saying hello").runOutTimeAdvertisement(true).get();
        AdvertisementActivity_ ad = AppDriver.start(AdvertisementActivity_.class, intent, 3000);

        ViewGroup container = ad.findViewById(R.id.runOutAdvertisementContainer);
        assertTrue(container.isShown());
        RunOutTimeAdvertisementView runOut = (RunOutTimeAdvertisementView) container.getChildAt(0);
        assertEquals(ad.getString(R.string.run_out_time), ((TextView) runOut.findViewById(R.id.title)).getText().toString());
        // The free time restarts a day after the session began.
        String restart = ((TextView) runOut.findViewById(R.id.remainingTimeUntilRestart)).getText().toString();
        assertTrue(restart, restart.matches("23:59:[0-5]\\d"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTimerTipOfAFreeUsersFirstLessonListShowsBelowTheTitleBarAndGoesOnATap() {
        SingletonBeans.forget();
        AppDriver.returningTrialUser();
        LessonListActivity_ list = LessonPages.lessonList();
        View tip = ScreenViews.ancestor(ScreenViews.withText(list.getWindow().getDecorView(), list.getString(R.string.tutorial_bubble_content_text)).get(0), TutorialBubbleView.class);
        ScreenViews.picture(tip, "lesson-list-timer-tip");
        int[] tipAt = new int[2];
        int[] barAt = new int[2];
        tip.getLocationInWindow(tipAt);
        list.findViewById(R.id.titleBar).getLocationInWindow(barAt);
        // Whole on the screen, and its top below the title bar's middle, not over its top.
        assertTrue(ScreenViews.shownWithin(tip.getRootView(), tip));
        assertTrue(tipAt[1] > barAt[1] + list.findViewById(R.id.titleBar).getHeight() / 2);

        ScreenViews.tap(tip.findViewById(R.id.tutorialBubbleRoot));
        AppDriver.idle(1000);
        assertTrue(AppDriver.app().getSettings().getTimerFloatingTutorialShown());
    }

    /**
     * The stand-in's free user is on the time limit from the start: a lesson started from its
     * details runs the timer until its count-down ends (ten minutes of the looper's clock).
     */
    private void useUpTheLessonTime() {
        SingletonBeans.forget();
        AppDriver.returningTrialUser();
        assertTrue(AppDriver.app().getUser_2().hasTimeInLessonsLimit());
        lesson = AppDriver.follow(LessonPages.startFromDetails("Saying hello"), ContentActivity_.class, 1500);
        pastTheIntro();
        LessonTimer timer = LessonTimer_.getInstance_(AppDriver.app());
        assertTrue(timer.hasTimeToSolveLessons());
        TextView timeLeft = lesson.findViewById(R.id.remainingTimeUntilBlockInTest);
        assertTrue("the lesson's timer is hidden", timeLeft.isShown() && timeLeft.getText().length() > 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        AppDriver.idle(1000);
        assertFalse(timer.hasTimeToSolveLessons());
        // What the lesson started on its way (the word cards' tutorial) is behind the user now, who
        // leaves the app.
        while (Shadows.shadowOf(lesson).getNextStartedActivity() != null) {
        }
        AppDriver.endScreens();
    }
}
