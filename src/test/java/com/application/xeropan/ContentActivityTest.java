package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.core.TestFragment;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.tests.fragments.TestType1;
import com.application.xeropan.tests.fragments.TestType2;
import com.application.xeropan.tests.view.TestType1Item;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A lesson as the user runs it: details, intro, word cards, test pages, evaluation. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest extends LessonPages {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void aLessonRunsFromItsRowToTheEvaluationAndAWrongAnswerCounts() {
        AppDriver.returningTrialUser();
        // The lesson's row tapped in its thematic's list.
        lesson = startFromRow("Saying hello");
        // No intro (the island's welcome turns lesson intros off), two word cards, then the tests.
        pastTheIntro();

        // Pair matching, answered right: each answer is tapped into the row of its word.
        Fragment pairs = page();
        assertTrue(pairs instanceof TestType1);
        ViewGroup upper = pairs.getView().findViewById(R.id.upperLinearLayout);
        ViewGroup lower = pairs.getView().findViewById(R.id.lowerLinearLayout);
        TestType1Item[] answers = new TestType1Item[lower.getChildCount()];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = (TestType1Item) ((ViewGroup) lower.getChildAt(i)).getChildAt(0);
        }
        for (int row = 0; row < upper.getChildCount(); row++) {
            int order = ((TestType1Item) ((ViewGroup) upper.getChildAt(row)).getChildAt(0)).getOrder() + 1;
            for (TestType1Item answer : answers) {
                if (answer.getOrder() == order) {
                    tap(answer);
                }
            }
        }
        press(R.id.check);
        assertEquals(TestFragment.TestStatus.CORRECT, ((TestFragment) pairs).getStatus());
        press(R.id.next);

        // The choice, answered wrong: the second option is not the right one.
        Fragment choice = page();
        assertTrue(choice instanceof TestType2);
        ((ViewGroup) choice.getView().findViewById(R.id.rippleView2)).getChildAt(0).performClick();
        press(R.id.check);
        // Marked wrong, and the right answer is shown.
        assertEquals(TestFragment.TestStatus.INCORRECT_FIXED, ((TestFragment) choice).getStatus());
        press(R.id.next);
        press(R.id.next);

        // The evaluation: the server scored one right answer of two (one star).
        idle(3000);
        Fragment evaluation = page();
        assertTrue(evaluation instanceof CampaignLessonEvaluationFragment);
        TextView result = evaluation.getView().findViewById(R.id.answers);
        assertNotNull(result);
        assertEquals("1/2 correct answers", result.getText().toString());
        assertEquals(1, AppDriver.app().getUser_2().getCurrentStars());
        // The lesson's two words, learnt with one star, count as passive in the user the evaluation hands on.
        assertEquals(2, AppDriver.app().getUser_2().getPassiveExpressionsCount());
        assertEquals(0, AppDriver.app().getUser_2().getActiveExpressionsCount());

        // The lesson's details, opened again, show the user's right answers and the skill points
        // earned with them of the lesson's reward (ten a test).
        LessonDetailsActivity_ details = AppDriver.start(LessonDetailsActivity_.class, LessonDetailsActivity_.intent(AppDriver.app())
                .lessonId(1).lessonType(LessonType.LESSON).lessonName("Saying hello").lessonCompleted(true).lessonLocked(false)
                .thematicId(1).get(), 2000);
        assertEquals("1/2 correct answers", ((TextView) details.findViewById(R.id.answers)).getText().toString());
        assertEquals("10/20 XP", ((TextView) details.findViewById(R.id.speakingXP)).getText().toString());
    }
}
