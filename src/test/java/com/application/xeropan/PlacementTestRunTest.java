package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The placement test that the level chooser opens runs in ContentActivity and hands back a level, which the chooser recommends. */
@RunWith(RobolectricTestRunner.class)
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
        island.findViewById(R.id.levelChooser).performClick();
        AppDriver.idle(1500);
        island.findViewById(R.id.startPlacementTestButton).findViewById(R.id.uxButtonRoot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot).performClick();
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
        // offers a skip button, which counts it wrong. A memory page played has its twelve cards
        // tapped in matching pairs.
        matchThePairs();
        for (int i = 1; i < placement.getTests().size(); i++) {
            Fragment page = page();
            assertTrue(page instanceof TestFragment);
            if (page instanceof TestType12 && playTheMemoryPage) {
                ViewGroup grid = (ViewGroup) page.getView().findViewById(R.id.card1).getParent();
                for (int c = 0; c < grid.getChildCount(); c++) {
                    TestType12ItemView card = grid.getChildAt(c) instanceof TestType12ItemView ? (TestType12ItemView) grid.getChildAt(c) : null;
                    for (int o = c + 1; card != null && card.getState() == TestType12ItemView.State.NONE && o < grid.getChildCount(); o++) {
                        if (grid.getChildAt(o) instanceof TestType12ItemView && ((TestType12ItemView) grid.getChildAt(o)).getModel().getExpression().getId()
                                == card.getModel().getExpression().getId()) {
                            card.performClick();
                            grid.getChildAt(o).performClick();
                        }
                    }
                }
                idle(1500);
                assertEquals(TestFragment.TestStatus.CORRECT, ((TestFragment) page).getStatus());
                press(R.id.next);
                continue;
            }
            page.getView().findViewById(R.id.skipTest).performClick();
            idle(1000);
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
