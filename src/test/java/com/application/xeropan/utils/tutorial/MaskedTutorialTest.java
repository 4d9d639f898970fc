package com.application.xeropan.utils.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.application.xeropan.AppDriver;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.Settings;
import com.application.xeropan.game.GameActivity_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.BackendServer;

/** The masked tutorial that has a new user of the A/B group tap the island's first thematic. */
@RunWith(RobolectricTestRunner.class)
public class MaskedTutorialTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    private static void touch(MaskedTutorialView mask, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void aForcedTapOnTheFirstThematicOpensItsLessons() {
        // The server puts a user who signs up from this device in the A/B group that is led to the
        // first thematic.
        AppDriver.returningTrialUser("device-3");
        Settings settings = AppDriver.app().getSettings();
        settings.set4_0IntroCompleted(true);
        settings.set4_0_PronunciationShown(true);
        settings.setWelcomeGermanShown(true);
        settings.setWelcomeEsFrShown(true);
        GameActivity_ island = AppDriver.island(4000);

        ViewGroup container = island.findViewById(R.id.tutorialViewContainer);
        MaskedTutorialView mask = (MaskedTutorialView) container.getChildAt(0);
        assertTrue(mask.isShown());
        // A tap beside the thematic is swallowed by the mask.
        touch(mask, MotionEvent.ACTION_DOWN, 1, 1);
        touch(mask, MotionEvent.ACTION_UP, 1, 1);
        AppDriver.idle(300);
        assertTrue(mask.isShown());

        ViewGroup first = (ViewGroup) ((ViewGroup) island.findViewById(R.id.thematicContainer)).getChildAt(0);
        Rect target = new Rect();
        first.getGlobalVisibleRect(target);
        touch(mask, MotionEvent.ACTION_DOWN, target.centerX(), target.centerY());
        touch(mask, MotionEvent.ACTION_UP, target.centerX(), target.centerY());
        AppDriver.idle(1000);

        Intent lessons = Shadows.shadowOf(island).getNextStartedActivity();
        assertEquals(LessonListActivity_.class.getName(), lessons.getComponent().getClassName());
        assertFalse(mask.isShown());
    }
}
