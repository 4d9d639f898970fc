package com.application.xeropan.fragments.evaluation;

import com.application.xeropan.models.responses.LessonResultResponse;

/**
 * The evaluation screen as the level-up animation drives it: its button and the lesson result.
 */
public interface LevelUpManager {
    LessonResultResponse getLessonResult();

    void resetButton();

    void setButtonToDefault();

    void setButtonToShare();

    void finishContent();
}
