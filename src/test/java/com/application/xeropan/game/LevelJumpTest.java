package com.application.xeropan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.net.WebServerService_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

import server.BackendServer;

/**
 * The star rule of the level chooser. A class of its own: the user earns stars on the server, and
 * the app's singleton clients keep the first test's user for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelJumpTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** Solves the lesson with every test right, as its evaluation reaches the server. */
    public static void solve(int lessonId, int... testIds) {
        HashMap<Integer, Boolean> results = new HashMap<>();
        for (int testId : testIds) {
            results.put(testId, true);
        }
        LessonResult result = new LessonResult(results, null);
        result.setLessonId(lessonId);
        AppDriver.<LessonResultResponse>await(cb -> WebServerService_.getInstance_(AppDriver.app()).evaluateLesson(lessonId, result, cb));
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void withTheIslandsStarsTheNextLevelOpensWithoutAMonster() {
        AppDriver.returningTrialUser();
        solve(1, 100, 101, 102);
        solve(2, 200, 201, 202);
        solve(3, 300, 301, 302);
        solve(4, 400, 401, 402);
        GameActivity_ island = AppDriver.island(3000);

        IslandTest.chooseLevel(IslandTest.openLevelChooser(island), 2);

        Dialog jump = ShadowDialog.getLatestDialog();
        assertNotNull(jump);
        assertEquals(island.getString(R.string.Level_Jump_Dialog_Title), ((TextView) jump.findViewById(R.id.title)).getText().toString());
        ScreenViews.tap(jump.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(3000);
        assertEquals(2, AppDriver.app().getCurrentIsland());
        assertEquals(List.of("Travel"), IslandTest.texts(island.findViewById(R.id.thematicContainer), R.id.title));
    }
}
