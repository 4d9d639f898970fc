package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.event.PlacementTestSuccessEvent;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.tests.fragments.TestType12;
import com.application.xeropan.tests.fragments.TestType23;
import com.application.xeropan.tests.fragments.TestType4;
import com.application.xeropan.tests.fragments.TestType8;
import com.application.xeropan.tests.view.TestType12ItemView;
import com.application.xeropan.tests.view.TestType4ViewContainer;
import com.application.xeropan.tests.view.TestType8Item;
import com.application.xeropan.views.UxDialogLevelView;

import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;

/** The placement test that the level chooser opens runs in ContentActivity, answered page by page by touch, and hands back a level, which the chooser recommends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void theTestsAreAnsweredPageByPageAndTheServersLevelComesBack() {
        // Every page answered right by touch: the top level that the course's islands offer.
        ShadowActivity shadow = Shadows.shadowOf(placement(true));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(3, shadow.getResultIntent().getIntExtra("recommended_level", 0));
        assertTrue(succeeded);

        // Back on the island, the chooser recommends that level.
        Shadows.shadowOf(island).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        AppDriver.idle(500);
        Dialog recommendation = ShadowDialog.getLatestDialog();
        assertTrue(recommendation.isShowing());
        ScreenViews.ancestor(ScreenViews.withText(recommendation.getWindow().getDecorView(), "3").get(0), UxDialogLevelView.class);
    }

    @Test
    public void skippedPagesCountWrong() {
        // The first page right, the other four skipped.
        assertEquals(1, Shadows.shadowOf(placement(false)).getResultIntent().getIntExtra("recommended_level", 0));
    }

    /** The level chooser's placement test run: the first page answered right, then each other page answered right by touch or skipped. */
    private ContentActivity_ placement(boolean answer) {
        // The player reads the served clips as the stand-in serves them: half a second each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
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
        // offers a skip button alone, which counts it wrong, until it is answered: then check
        // takes its place.
        matchThePairs();
        for (int i = 1; i < placement.getTests().size(); i++) {
            Fragment page = page();
            assertTrue(page instanceof TestFragment);
            View checker = page.getView().findViewById(R.id.checker);
            if (!answer || !(page instanceof TestType12)) {
                assertTrue(ScreenViews.shownWithin(page.getView(), checker));
                assertEquals("Skip test|", ScreenViews.texts(checker));
            }
            if (!answer) {
                press(R.id.skipTest);
                idle(200);
                assertEquals(TestFragment.TestStatus.INCORRECT_NO_FIXED, ((TestFragment) page).getStatus());
                continue;
            }
            if (page instanceof TestType4) {
                buildTheSentence();
            } else if (page instanceof TestType8) {
                placeTheClips((TestType8) page);
            } else if (page instanceof TestType12) {
                playTheMemoryPage();
            } else if (page instanceof TestType23) {
                fillTheGap((TestType23) page);
            }
            assertEquals(page.toString(), TestFragment.TestStatus.CORRECT, ((TestFragment) page).getStatus());
            press(R.id.next);
        }

        for (int i = 0; i < 30 && !test.isFinishing(); i++) {
            idle(100);
        }
        assertTrue("the placement test did not finish", test.isFinishing());
        ServiceBus.unregister(this);
        return test;
    }

    /** The sentence's words tapped into place in order, then checked. */
    private void buildTheSentence() {
        ViewGroup bottom = page().getView().findViewById(R.id.bottomLinearLayout);
        List<TestType4ViewContainer> words = new ArrayList<>();
        for (int i = 0; i < bottom.getChildCount(); i++) {
            words.add((TestType4ViewContainer) bottom.getChildAt(i));
        }
        words.sort((a, b) -> a.getTestOptionsDTO().getOrder() - b.getTestOptionsDTO().getOrder());
        for (TestType4ViewContainer word : words) {
            tap(word.getTestType4ItemView());
        }
        check();
    }

    /**
     * The three clips tapped, each into the gap whose clip it is, then checked. The page's script
     * hands over the clips, makes the next empty gap the one to fill and says when a gap is filled
     * (Robolectric runs no JavaScript).
     */
    private void placeTheClips(TestType8 page) {
        String clips = gap(page.getTest(), "data-tags");
        page.addAudio(Arrays.stream(clips.split(";")).mapToInt(Integer::parseInt).toArray());
        page.setGapsCount(3);
        page.setTags(1, clips);
        page.showWebView();
        // With the lesson's sounds on, the page plays the three clips through before one can be picked.
        idle(5000);
        ViewGroup audios = page.getView().findViewById(R.id.audios);
        Matcher answers = Pattern.compile("data-answer=\"(\\d+)\"").matcher(page.getTest().getText());
        for (int gap = 1; answers.find(); gap++) {
            int clip = Integer.parseInt(answers.group(1));
            for (int i = 0; i < audios.getChildCount(); i++) {
                if (((TestType8Item) audios.getChildAt(i)).getAudioId() == clip) {
                    ScreenViews.tap(audios.getChildAt(i).findViewById(R.id.audio));
                }
            }
            idle(500);
            page.setFilledGaps(gap);
            page.setTags(gap + 1, clips);
            page.setEnableAudio(true, "");
        }
        idle(500);
        ScreenViews.picture(page.getView(), "placement-clips");
        assertTrue(ScreenViews.shownWhole(page.getView().findViewById(R.id.check)));
        check();
        page.setTestResult(true);
        idle(500);
    }

    /** The twelve cards tapped in matching pairs. */
    private void playTheMemoryPage() {
        int[] cards = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6,
                R.id.card7, R.id.card8, R.id.card9, R.id.card10, R.id.card11, R.id.card12};
        for (int c : cards) {
            TestType12ItemView card = page().getView().findViewById(c);
            for (int o : cards) {
                TestType12ItemView other = page().getView().findViewById(o);
                if (other != card && card.getState() == TestType12ItemView.State.NONE
                        && other.getModel().getExpression().getId() == card.getModel().getExpression().getId()) {
                    ScreenViews.tap(card);
                    ScreenViews.tap(other);
                    idle(100);
                }
            }
        }
        idle(1500);
    }

    /** The gap's answer tapped in the list of its choices that the page's script names, then checked. */
    private void fillTheGap(TestType23 page) {
        String tags = gap(page.getTest(), "data-tags");
        String right = gap(page.getTest(), "data-answer");
        page.setGapsCount(1);
        page.setTags(1, tags, "");
        idle(800);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        View row = ScreenViews.withText(list, right).get(0);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        ScreenViews.tap(list, row);
        idle(800);
        page.setFilledGaps(1);
        page.setTestTagListener();
        check();
        page.setEvaluatedAnswers("true");
        idle(500);
    }

    /** The answered page's checker offers check in place of skip: it is tapped. */
    private void check() {
        idle(800);
        assertEquals("Check|", ScreenViews.texts(page().getView().findViewById(R.id.checker)));
        press(R.id.check);
    }
}
