/*
 * A contract with no state of its own. Lessons read flags from it and write some back through it:
 * pairs of is and set methods that share one setting, plus one-way setters that only mark a step
 * as done. TestMotivationController depends on isTestMotivationEnabled and on the
 * first-wrong-answer pair.
 */
package com.application.xeropan.tests;

import com.application.xeropan.chat.model.ChatBotSpeed;
import com.application.xeropan.models.enums.LessonType;

/**
 * The lesson and chat bot settings of the user that a lesson reads and changes; a sample lesson
 * has its own implementation.
 */
public interface LessonSettingsManager {
    /**
     * Paired with setChatbotSpeedOverride.
     */
    ChatBotSpeed getChatbotSpeedOverride();

    boolean hasTimeInLessonsLimit();

    boolean isAudioLessonIntroShown();

    boolean isBonusLessonIntroShown();

    /**
     * Paired with setChatBotEvaluationOpened, which takes no argument and so can only mark the
     * evaluation as opened.
     */
    boolean isChatBotEvaluationOpened();

    /**
     * Paired with setChatBotOnboardingDone, which likewise can only set it.
     */
    boolean isChatBotOnboardingDone();

    boolean isCheckpointLessonIntroShown();

    boolean isDailyEnglishLessonIntroShown();

    boolean isExpressionLearnerLessonIntroShown();

    /**
     * TestMotivationController reads this after a wrong answer and shows the motivation only while
     * it is false.
     */
    boolean isFirstWrongAnswerMotivationShown();

    boolean isGrammarLessonIntroShown();

    boolean isGrammarLessonNoContentIntroShown();

    boolean isGrammarPracticeIntroShown();

    boolean isLessonSoundsEnabled();

    boolean isOptionalAdaptiveTestingRequestedFirstTime();

    boolean isOptionalAdaptiveTestingRequestedSecondTime();

    boolean isOptionalAdaptiveTestingTurnedOn();

    boolean isProUser();

    boolean isPronunciationLessonIntroShown();

    boolean isSlowSoundPlayEnabled();

    boolean isTeachbotExpressionLearnerLessonIntroShown();

    boolean isTeachbotLessonIntroShown();

    /**
     * TestMotivationController shows no motivation while this returns false.
     */
    boolean isTestMotivationEnabled();

    boolean isVideoLessonIntroShown();

    boolean isVocabularyPracticeLessonIntroShown();

    boolean needLessonIntro();

    boolean optionalAdaptiveTestingAllowedForUser();

    /**
     * Takes the same four arguments as retryIncorrectTestsEnabledByTestType.
     */
    boolean retryIncorrectTestsEnabled(boolean isPreview, boolean isCustomModule, String clientEvent, LessonType lessonType);

    boolean retryIncorrectTestsEnabledByTestType(boolean isPreview, boolean isCustomModule, String clientEvent, LessonType lessonType);

    void setChatBotEvaluationOpened();

    void setChatBotOnboardingDone();

    void setChatbotSpeedOverride(ChatBotSpeed chatBotSpeed);

    /**
     * TestMotivationController passes true here right before it shows the first wrong-answer
     * motivation, so it appears once.
     */
    void setFirstWrongAnswerMotivationShown(boolean isFirst);

    void setLessonSoundsEnabled(boolean isOn);

    void setOptionalAdaptiveTestingTurnedOn(boolean isOn);

    void setSlowSoundPlayEnabled(boolean isOn);

    void setTestMotivationEnabled(boolean isOn);
}
