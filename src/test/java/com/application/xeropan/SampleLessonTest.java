package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.fragments.evaluation.SampleLessonEvaluationFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The sample lesson that a web link opens for a visitor (the splash hands it to ContentActivity). */
@RunWith(RobolectricTestRunner.class)
public class SampleLessonTest {

    private ContentActivity_ lesson;

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void theSampleLessonOfAWebLinkRunsToItsEvaluation() {
        // As SplashActivity.handleSampleLesson opens it, for a visitor who is not signed in.
        Intent intent = new Intent(AppDriver.app(), ContentActivity_.class).setAction("com.application.xeropan.VIEW_SAMPLE_TEST")
                .putExtra("sample_test_id", 1).putExtra("sample_test_language_code", "en");
        lesson = AppDriver.start(ContentActivity_.class, intent, 2000);
        press(R.id.startTestButton);
        press(R.id.nextButton);
        press(R.id.nextButton);

        // A sample lesson offers to skip each test; a skipped test counts as a wrong answer.
        idle(1000);
        press(R.id.skipTest);
        ((ViewGroup) page().getView().findViewById(R.id.rippleView1)).getChildAt(0).performClick();
        press(R.id.check);
        press(R.id.next);

        idle(3000);
        Fragment evaluation = page();
        assertTrue(evaluation instanceof SampleLessonEvaluationFragment);
        TextView result = evaluation.getView().findViewById(R.id.answers);
        assertEquals("1/2 correct answers", result.getText().toString());
    }

    private Fragment page() {
        return lesson.getmAdapter().getItem(lesson.pager.getCurrentItem());
    }

    /** Presses a button of the current page (a UxMainButtonView's root or a plain view). */
    private void press(int id) {
        View view = page().getView().findViewById(id);
        View root = view.findViewById(R.id.uxButtonRoot);
        (root != null ? root : view).performClick();
        idle(800);
    }

    /** Runs the looper and draws a frame every 100 ms, which moves the pager's scroll on. */
    private void idle(int millis) {
        for (int i = 0; i < millis / 100; i++) {
            AppDriver.idle(100);
            View window = lesson.getWindow().getDecorView();
            window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                    Bitmap.Config.ARGB_8888)));
        }
    }
}
