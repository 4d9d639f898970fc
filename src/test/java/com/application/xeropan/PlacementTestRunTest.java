package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.event.PlacementTestSuccessEvent;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.tests.fragments.TestType12;
import com.application.xeropan.tests.view.TestType12ItemView;
import com.application.xeropan.views.UxDialogLevelView;

import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The placement test that the level chooser opens runs in ContentActivity and hands back a level, which the chooser recommends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlacementTestRunTest extends LessonPages {

    private boolean succeeded;
    private GameActivity_ island;
    private Intent intent;

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Subscribe
    public void onEvent(PlacementTestSuccessEvent event) {
        succeeded = true;
    }

    @Test
    public void theTestsAreAnsweredSkippedOrPlayedThroughAndTheServersLevelComesBack() {
        // The first page and the memory page right, three of five skipped: the second level.
        ShadowActivity shadow = Shadows.shadowOf(placement(true));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("recommended_level", 0));
        assertTrue(succeeded);

        // Back on the island, the chooser recommends that level.
        Shadows.shadowOf(island).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        AppDriver.idle(500);
        Dialog recommendation = ShadowDialog.getLatestDialog();
        assertTrue(recommendation.isShowing());
        ScreenViews.ancestor(ScreenViews.withText(recommendation.getWindow().getDecorView(), "2").get(0), UxDialogLevelView.class);
    }

    @Test
    public void aSkippedMemoryPageCountsWrong() {
        assertEquals(1, Shadows.shadowOf(placement(false)).getResultIntent().getIntExtra("recommended_level", 0));
    }

    /** The level chooser's placement test run: the first page answered right, the memory page played or skipped, the rest skipped. */
    private ContentActivity_ placement(boolean playTheMemoryPage) {
        AppDriver.returningTrialUser();
        // The level chooser's placement test, past its intro, loads the test and opens it.
        island = AppDriver.island(3000);
        ScreenViews.tap(island.findViewById(R.id.levelChooser));
        AppDriver.idle(1500);
        ScreenViews.tap(island.findViewById(R.id.startPlacementTestButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(500);
        ScreenViews.tap(ShadowDialog.getLatestDialog().findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(1000);
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(island).getNextStartedActivityForResult();
        assertNotNull("the placement test did not start", opened);
        intent = opened.intent;
        LessonDTO placement = (LessonDTO) intent.getSerializableExtra("lesson");
        assertNotNull("no placement test", placement);
        ContentActivity_ test = lesson = AppDriver.start(ContentActivity_.class, intent, 0);
        idle(1500);
        ServiceBus.register(this);

        // No intro and no word cards: the first page's pairs are matched; each other test page
        // offers a skip button alone, which counts it wrong. A memory page played has its twelve
        // cards tapped in matching pairs.
        matchThePairs();
        int[] cards = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6,
                R.id.card7, R.id.card8, R.id.card9, R.id.card10, R.id.card11, R.id.card12};
        for (int i = 1; i < placement.getTests().size(); i++) {
            Fragment page = page();
            assertTrue(page instanceof TestFragment);
            if (page instanceof TestType12 && playTheMemoryPage) {
                for (int c : cards) {
                    TestType12ItemView card = page.getView().findViewById(c);
                    for (int o : cards) {
                        TestType12ItemView other = page.getView().findViewById(o);
                        if (other != card && card.getState() == TestType12ItemView.State.NONE
                                && other.getModel().getExpression().getId() == card.getModel().getExpression().getId()) {
                            ScreenViews.tap(card);
                            ScreenViews.tap(other);
                            idle(100);
                        }
                    }
                }
                idle(1500);
                assertEquals(TestFragment.TestStatus.CORRECT, ((TestFragment) page).getStatus());
                press(R.id.next);
                continue;
            }
            View checker = page.getView().findViewById(R.id.checker);
            assertTrue(ScreenViews.shownWithin(page.getView(), checker));
            assertEquals("Skip test|", ScreenViews.texts(checker));
            press(R.id.skipTest);
            idle(200);
            assertEquals(TestFragment.TestStatus.INCORRECT_NO_FIXED, ((TestFragment) page).getStatus());
        }

        for (int i = 0; i < 30 && !test.isFinishing(); i++) {
            idle(100);
        }
        assertTrue("the placement test did not finish", test.isFinishing());
        ServiceBus.unregister(this);
        return test;
    }
}
