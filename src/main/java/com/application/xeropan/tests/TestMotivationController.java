package com.application.xeropan.tests;

import android.content.Context;

import com.application.xeropan.R;
import com.application.xeropan.tests.view.TestHelpContainerView;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.Random;

/**
 * Decides after each answer whether the test page shows a motivation page when the user moves on:
 * after every third right answer in a row, and once (ever) after the first wrong answer. Nothing
 * is shown in a placement test or when the user switched motivation off in the lesson menu.
 */
@EBean
public class TestMotivationController {

    private static final int RIGHT_ANSWERS_IN_ROW_FOR_MOTIVATION = 3;

    /**
     * The test page that shows the motivation page handed over by the controller.
     */
    public interface TestMotivationListener {
        void onShowMotivation(TestMotivationView testMotivationView);
    }

    @RootContext
    Context context;

    private LessonSettingsManager lessonSettingsManager;
    private boolean placementTest;
    private int rightAnswersInRow;
    private final Random random = new Random();

    public void setLessonSettingsManager(LessonSettingsManager lessonSettingsManager) {
        this.lessonSettingsManager = lessonSettingsManager;
    }

    public void setPlacementTest(boolean placementTest) {
        this.placementTest = placementTest;
    }

    public void handleAnswer(TestHelpContainerView testHelpContainer, TestMotivationListener listener, boolean isCorrect) {
        handleAnswer(testHelpContainer, listener, isCorrect, false);
    }

    /**
     * @param withExplanation the page shows an explanation with the answer (TestType10); the
     *                        motivation still follows the same rules.
     */
    public void handleAnswer(TestHelpContainerView testHelpContainer, TestMotivationListener listener, boolean isCorrect, boolean withExplanation) {
        if (isCorrect) {
            rightAnswersInRow++;
        } else {
            rightAnswersInRow = 0;
        }
        if (placementTest || lessonSettingsManager == null || !lessonSettingsManager.isTestMotivationEnabled()
                || listener == null) {
            return;
        }
        Context viewContext = testHelpContainer != null ? testHelpContainer.getContext() : context;
        if (viewContext == null) {
            return;
        }
        if (isCorrect) {
            if (rightAnswersInRow % RIGHT_ANSWERS_IN_ROW_FOR_MOTIVATION == 0) {
                listener.onShowMotivation(new TestMotivationView(viewContext, randomText(viewContext)));
            }
        } else if (!lessonSettingsManager.isFirstWrongAnswerMotivationShown()) {
            lessonSettingsManager.setFirstWrongAnswerMotivationShown(true);
            listener.onShowMotivation(new TestMotivationView(viewContext, randomText(viewContext)));
        }
    }

    private String randomText(Context viewContext) {
        String[] texts = viewContext.getResources().getStringArray(R.array.motivationTexts);
        return texts.length > 0 ? texts[random.nextInt(texts.length)] : "";
    }

    /**
     * A new lesson run starts counting again.
     */
    public void clear() {
        rightAnswersInRow = 0;
    }
}
