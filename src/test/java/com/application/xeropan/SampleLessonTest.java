package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
public class SampleLessonTest extends LessonPages {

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
        tap(page().getView().findViewById(R.id.linearLayout1));
        press(R.id.check);
        press(R.id.next);

        idle(3000);
        Fragment evaluation = page();
        assertTrue(evaluation instanceof SampleLessonEvaluationFragment);
        TextView result = evaluation.getView().findViewById(R.id.answers);
        assertEquals("1/2 correct answers", result.getText().toString());
    }
}
