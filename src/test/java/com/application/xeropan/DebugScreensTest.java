/*
 * Runs four debug screens through AppDriver and ScreenViews, with a BackendServer started once for
 * the whole class. Each test starts one activity, taps a view or sends a broadcast, and lets the
 * app run with AppDriver.idle. It then checks the intent the screen started, the views it added or
 * whether it is finishing. The tests share no fields; only the server and whatever AppDriver keeps
 * between them are shared.
 */
package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.tests.TestDTO;

import com.github.jinatonic.confetti.ConfettiView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** The debug screens that only the manifest starts. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs this once, before any test in the class.
        BackendServer.start();
    }

    @After
    public void endTest() {
        // Runs after every test, whether it passed or failed.
        AppDriver.endTest();
    }

    @Test
    public void theTestScreenDownloadsTheTickedTypesAndRunsThemAsALesson() {
        AppDriver.returningTrialUser();
        TestTestActivity_ screen = AppDriver.start(TestTestActivity_.class, TestTestActivity_.intent(AppDriver.app()).get(), 300);
        // The ticks go test2 then test1, and the expected type list [2, 1] below follows this
        // order.
        ScreenViews.tap(screen.findViewById(R.id.test2));
        ScreenViews.tap(screen.findViewById(R.id.test1));
        AppDriver.idle(100);
        ((EditText) screen.findViewById(R.id.testNumber)).setText("1");
        ScreenViews.tap(screen.findViewById(R.id.startTests));
        AppDriver.idle(1500);

        // peek reads the next started intent without taking it off the shadow's queue.
        Intent next = Shadows.shadowOf(screen).peekNextStartedActivity();
        assertNotNull("no lesson was started", next);
        LessonDTO lesson = (LessonDTO) next.getSerializableExtra("lesson");
        List<Integer> types = new ArrayList<>();
        for (TestDTO test : lesson.getTests()) {
            types.add(test.getTestType());
        }
        // The lesson holds exactly two tests, of types 2 and 1, in that order.
        assertEquals(List.of(2, 1), types);
        assertEquals(LessonType.MONSTER, lesson.getLessonType());
        ContentActivity_ content = AppDriver.follow(screen, ContentActivity_.class, 1500);
        // Passes only if the content screen has built a view for the page its pager is showing.
        assertNotNull(content.getmAdapter().getItem(content.pager.getCurrentItem()).getView());
    }

    @Test
    public void theConfettiScreenThrowsABurstOnATap() {
        ConfettiActivity_ screen = AppDriver.start(ConfettiActivity_.class, new Intent(AppDriver.app(), ConfettiActivity_.class), 100);
        ViewGroup root = screen.findViewById(R.id.root);
        List<View> added = new ArrayList<>();
        // Set before the tap so that every child added to root is recorded. This listener replaces
        // any hierarchy listener root already had.
        root.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        ScreenViews.tap(root);
        AppDriver.idle(100);
        // Exactly one child is added per tap, so a second view or none fails the test.
        assertEquals("no confetti view was added", 1, added.size());
        assertTrue(added.get(0) instanceof ConfettiView);
    }

    @Test
    public void theLoadingScreenClosesWhenALessonHandsOver() {
        LoadingActivity_ screen = AppDriver.start(LoadingActivity_.class,
                LoadingActivity_.intent(AppDriver.app()).fadeInAnimDuration(100).get(), 300);
        // The action string is read from the loading_needed resource. setPackage limits delivery
        // to this app's own receivers.
        AppDriver.app().sendBroadcast(new Intent(AppDriver.app().getString(R.string.loading_needed)).setPackage(AppDriver.app().getPackageName()));
        AppDriver.idle(500);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theErrorScreenStartsTheAppAgainOnATap() {
        ErrorHandleActivity_ screen = AppDriver.start(ErrorHandleActivity_.class, new Intent(AppDriver.app(), ErrorHandleActivity_.class), 100);
        ScreenViews.tap(screen.findViewById(android.R.id.content));
        AppDriver.idle(100);
        // Unlike peek, getNextStartedActivity takes the intent off the queue.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
