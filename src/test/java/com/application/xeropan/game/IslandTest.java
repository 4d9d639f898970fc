package com.application.xeropan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.fragments.IslandShopFragment;
import com.application.xeropan.fragments.LibraryFragment;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.net.WebServerService_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IslandTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** The texts of the views with this id under the given view, in layout order. */
    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    private static Object page(GameActivity island) {
        return island.adapter.getPage(island.viewPager.getCurrentItem());
    }

    /** Opens the level chooser from the HUD and taps the level at the given position. */
    private static void chooseLevel(GameActivity island, int position) {
        island.findViewById(R.id.levelChooser).performClick();
        AppDriver.idle(1000);
        RecyclerView levels = island.findViewById(R.id.levelRecyclerView);
        levels.scrollToPosition(position);
        AppDriver.idle(200);
        View item = levels.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        levels.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        levels.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle(1000);
    }

    /** Solves the lesson with every test right, as its evaluation reaches the server. */
    private static void solve(int lessonId, int... testIds) {
        HashMap<Integer, Boolean> results = new HashMap<>();
        for (int testId : testIds) {
            results.put(testId, true);
        }
        LessonResult result = new LessonResult(results, null);
        result.setLessonId(lessonId);
        AtomicBoolean done = new AtomicBoolean();
        WebServerService_.getInstance_(AppDriver.app()).evaluateLesson(lessonId, result, new Callback<LessonResultResponse>() {
            @Override
            public void success(LessonResultResponse response, Response raw) {
                done.set(true);
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError("evaluation failed", error);
            }
        });
        for (int i = 0; i < 100 && !done.get(); i++) {
            AppDriver.idle(50);
        }
        assertTrue(done.get());
    }

    @Test
    public void aReturningUserSeesTheIslandWithItsThematicsAndBottomBar() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);

        assertEquals(List.of("Greetings", "Food"), texts(island.findViewById(R.id.thematicContainer), R.id.title));
        assertEquals("Beginner I", ((TextView) island.findViewById(R.id.levelName)).getText().toString());
        assertEquals("0/21", ((TextView) island.findViewById(R.id.starsText)).getText().toString());
        assertTrue(island.findViewById(R.id.islandHud).isShown());

        island.findViewById(R.id.libraryButton).performClick();
        AppDriver.idle(1000);
        assertTrue(page(island) instanceof LibraryFragment);
        island.findViewById(R.id.profileButton).performClick();
        AppDriver.idle(1000);
        assertTrue(page(island) instanceof ProfileFragment);
        island.findViewById(R.id.shopButton).performClick();
        AppDriver.idle(1000);
        assertTrue(page(island) instanceof IslandShopFragment);
        island.findViewById(R.id.learningButton).performClick();
        AppDriver.idle(1000);
        assertTrue(page(island) instanceof IslandFragment);
    }

    @Test
    public void aThematicTapOpensItsLessonList() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        ViewGroup thematics = island.findViewById(R.id.thematicContainer);

        thematics.getChildAt(1).findViewById(R.id.headerContainer).performClick();

        LessonListActivity_ lessons = AppDriver.follow(island, LessonListActivity_.class, 2000);
        assertEquals(List.of("At the bakery", "Drinks"), texts(lessons.findViewById(R.id.lessonsRecyclerView), R.id.lessonTitle));
    }

    @Test
    public void theLevelChooserListsTheLevelsAndALockedLevelStartsItsMonsterLesson() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);

        chooseLevel(island, 2);

        RecyclerView levels = island.findViewById(R.id.levelRecyclerView);
        assertEquals(4, levels.getAdapter().getItemCount());
        assertTrue(levels.isShown());
        assertTrue(texts(levels, R.id.levelTitle).contains("Beginner II"));
        ShadowActivity.IntentForResult monster = Shadows.shadowOf(island).getNextStartedActivityForResult();
        assertEquals(ContentActivity_.class.getName(), monster.intent.getComponent().getClassName());
        assertEquals(GameActivity.LEVELUP_MONSTER, monster.requestCode);
    }

    @Test
    public void withTheIslandsStarsTheNextLevelOpensWithoutAMonster() {
        AppDriver.returningTrialUser();
        solve(1, 100, 101, 102);
        solve(2, 200, 201, 202);
        solve(3, 300, 301, 302);
        solve(4, 400, 401, 402);
        GameActivity_ island = AppDriver.island(3000);

        chooseLevel(island, 2);

        Dialog jump = ShadowDialog.getLatestDialog();
        assertNotNull(jump);
        assertEquals(island.getString(R.string.Level_Jump_Dialog_Title), ((TextView) jump.findViewById(R.id.title)).getText().toString());
        jump.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot).performClick();
        AppDriver.idle(3000);
        assertEquals(2, AppDriver.app().getCurrentIsland());
        assertEquals(List.of("Travel"), texts(island.findViewById(R.id.thematicContainer), R.id.title));
    }
}
