package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.game.GameActivity_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The intro pages that the island shows a new user once. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    private static IntroFragment intro(GameActivity_ island) {
        return (IntroFragment) island.getSupportFragmentManager().findFragmentByTag("intro");
    }

    /** The ripple around the ok button hands the tap to its content. */
    private static void next(IntroFragment intro) {
        ScreenViews.tap(((ViewGroup) intro.getDialog().findViewById(R.id.okButton)).getChildAt(0));
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void aNewUserPagesThroughTheWelcomeIntroWhichTheServerRemembers() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        IntroFragment intro = intro(island);
        assertNotNull("no intro on the first island", intro);
        assertEquals(IntroFragment.IntroPopupType.WELCOME, intro.introPopupType);
        assertTrue(intro.getDialog().isShowing());
        TextView okText = intro.getDialog().findViewById(R.id.okText);
        for (int page = 0; page < 3; page++) {
            next(intro);
            AppDriver.idle(500);
        }
        assertEquals(3, intro.viewPager.getCurrentItem());
        assertEquals("Track your progress", ((TextView) intro.viewPager.getChildAt(3).findViewById(R.id.title)).getText().toString());
        assertEquals(island.getString(R.string.Intro3_0_Done), okText.getText().toString());
        next(intro);
        AppDriver.idle(300);
        assertFalse(intro.isAdded());

        // On another phone the same account starts with empty settings: the server's options say
        // the welcome was seen, so the island goes on to the next intro.
        AppDriver.app().getSettings().set4_0IntroCompleted(false);
        AppDriver.app().getSettings().set4_0_PronunciationShown(false);
        GameActivity_ next = AppDriver.start(GameActivity_.class, AppDriver.afterSplash(), 3000);
        assertEquals(IntroFragment.IntroPopupType.WELCOME_GERMAN, intro(next).introPopupType);
        assertTrue(AppDriver.app().getSettings().is4_0IntroCompleted());
    }
}
