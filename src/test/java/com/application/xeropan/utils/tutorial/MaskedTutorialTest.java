package com.application.xeropan.utils.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.AppDriver;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.android.Settings;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.views.IslandThematicListItemView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/** The masked tutorial that has a new user of the A/B group tap the island's first thematic. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskedTutorialTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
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
        // The first thematic, the only way on, has been brought into the page between the HUD and
        // the bottom bar, and the mask leaves it clear while it dims the bottom bar.
        View target = ((IslandThematicListItemView) ((ViewGroup) island.findViewById(R.id.thematicContainer)).getChildAt(0)).getInnerRoot();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        View hud = island.findViewById(R.id.islandHud);
        View page = island.findViewById(R.id.scrollView);
        assertTrue(at[1] >= hud.getHeight() && at[1] + target.getHeight() <= page.getHeight());
        Bitmap screen = ScreenViews.picture(mask, "masked-tutorial");
        int[] bar = new int[2];
        island.findViewById(R.id.libraryButton).getLocationInWindow(bar);
        assertTrue(Color.red(screen.getPixel(at[0] + 12, at[1] + 12)) > 200);
        assertTrue(Color.red(screen.getPixel(bar[0] + 4, bar[1] + 40)) < 128);

        // A tap on the bottom bar is swallowed by the mask.
        ScreenViews.tap(island.findViewById(R.id.libraryButton));
        AppDriver.idle(300);
        assertEquals(0, ((ViewPager) island.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(mask.isShown());

        ScreenViews.tap(target);
        AppDriver.idle(1000);
        assertFalse(mask.isShown());
        LessonListActivity_ lessons = AppDriver.follow(island, LessonListActivity_.class, 2000);
        assertEquals(1, lessons.getIntent().getIntExtra(LessonListActivity_.ID_EXTRA, -1));
        assertFalse(ScreenViews.withText(lessons.findViewById(R.id.lessonsRecyclerView), "Saying hello").isEmpty());
    }
}
