/*
 * Answers lesson-related questions from two sources held by the injected application: the current
 * user's A/B info and payment state, and the persisted settings. Most methods read or write a
 * single setting. The user-based checks return false when the user, A/B info, state or payment
 * object is missing. retryIncorrectTestsEnabled combines a permission check on the user with
 * retryIncorrectTestsEnabledByTestType, which decides by lesson type.
 */
package com.application.xeropan.tests;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.model.ChatBotSpeed;
import com.application.xeropan.models.enums.LessonType;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * Default scope: each injection point gets a new instance, and every instance works on the
 * application's shared settings.
 */
@EBean(scope = EBean.Scope.Default)
public class LessonSettingsManagerImpl implements LessonSettingsManager {
    @App
    XeropanApplication app;

    @Override
    public boolean hasTimeInLessonsLimit() {
        // Pro users never get a time limit, even when their A/B info has one; isProUser already
        // handles a missing state or payment.
        return ((app.getUser_2() != null) && (app.getUser_2().getAbInfo() != null) && !isProUser() && app.getUser_2().getAbInfo().hasTimeInLessonsLimit()) ? true : false;
    }

    @Override
    public boolean isProUser() {
        if (app.getUser_2() != null && app.getUser_2().getState() != null && app.getUser_2().getState().getPayment() != null) {
            return app.getUser_2().getState().getPayment().isProStatus();
        }
        return false;
    }

    @Override
    public boolean optionalAdaptiveTestingAllowedForUser() {
        if (app.getUser_2() != null && app.getUser_2().getAbInfo() != null) {
            return app.getUser_2().getAbInfo().isOptionalAdaptiveTesting();
        }
        return false;
    }

    @Override
    public boolean retryIncorrectTestsEnabled(boolean isPreview, boolean isCustomModule, String clientEvent, LessonType lessonType) {
        // Preview lessons and any non-null clientEvent turn retry off before the user flags are
        // consulted.
        if (app.getUser_2() == null || app.getUser_2().getAbInfo() == null || isPreview || clientEvent != null) {
            return false;
        }

        // Either the retry flag or the optional adaptive testing flag grants permission. Example:
        // with canRetryTest false and adaptive testing true, lesson type GRAMMAR gives true, but
        // EXPRESSION_EXERCISE with isCustomModule false gives false.
        boolean retryCorrectAnswersAllowed = (app.getUser_2().getAbInfo() != null && (app.getUser_2().getAbInfo().canRetryTest() || optionalAdaptiveTestingAllowedForUser())) ? true : false;
        boolean retryEnabledInSettings = retryIncorrectTestsEnabledByTestType(isPreview, isCustomModule, clientEvent, lessonType);

        return retryCorrectAnswersAllowed && retryEnabledInSettings;
    }

    @Override
    public ChatBotSpeed getChatbotSpeedOverride() {
        return app.getSettings().getChatbotSpeedOverride();
    }

    @Override
    public boolean isAudioLessonIntroShown() {
        return app.getSettings().isAudioLessonIntroShown();
    }

    @Override
    public boolean isBonusLessonIntroShown() {
        return app.getSettings().isBonusLessonIntroShown();
    }

    @Override
    public boolean isChatBotEvaluationOpened() {
        return app.getSettings().isChatBotEvaluationOpened();
    }

    @Override
    public boolean isChatBotOnboardingDone() {
        return app.getSettings().isChatBotOnboardingDone();
    }

    @Override
    public boolean isCheckpointLessonIntroShown() {
        return app.getSettings().isCheckpointLessonIntroShown();
    }

    @Override
    public boolean isDailyEnglishLessonIntroShown() {
        return app.getSettings().isDailyEnglishLessonIntroShown();
    }

    @Override
    public boolean isExpressionLearnerLessonIntroShown() {
        return app.getSettings().isExpressionLearnerLessonIntroShown();
    }

    @Override
    public boolean isFirstWrongAnswerMotivationShown() {
        return app.getSettings().isFirstWrongAnswerMotivationShown();
    }

    @Override
    public boolean isGrammarLessonIntroShown() {
        return app.getSettings().isGrammarLessonIntroShown();
    }

    @Override
    public boolean isGrammarLessonNoContentIntroShown() {
        return app.getSettings().isGrammarLessonNoContentIntroShown();
    }

    /**
     * Returns true without reading settings, so this intro always counts as already shown.
     */
    @Override
    public boolean isGrammarPracticeIntroShown() {
        return true;
    }

    @Override
    public boolean isLessonSoundsEnabled() {
        return app.getSettings().getLessonSoundsEnabled();
    }

    @Override
    public boolean isOptionalAdaptiveTestingRequestedFirstTime() {
        return app.getSettings().isOptionalAdaptiveTestingRequestedFirstTime();
    }

    @Override
    public boolean isOptionalAdaptiveTestingRequestedSecondTime() {
        return app.getSettings().isOptionalAdaptiveTestingRequestedSecondTime();
    }

    @Override
    public boolean isOptionalAdaptiveTestingTurnedOn() {
        return app.getSettings().isOptionalAdaptiveTestingEnabled();
    }

    @Override
    public boolean isPronunciationLessonIntroShown() {
        return app.getSettings().isPronunciationLessonIntroShown();
    }

    @Override
    public boolean isSlowSoundPlayEnabled() {
        return app.getSettings().isSlowSoundPlayEnabled();
    }

    @Override
    public boolean isTeachbotExpressionLearnerLessonIntroShown() {
        return app.getSettings().isTeachbotExpressionLearnerLessonIntroShown();
    }

    @Override
    public boolean isTeachbotLessonIntroShown() {
        return app.getSettings().isTeachbotLessonIntroShown();
    }

    @Override
    public boolean isTestMotivationEnabled() {
        return app.getSettings().isTestMotivationEnabled();
    }

    @Override
    public boolean isVideoLessonIntroShown() {
        return app.getSettings().isVideoLessonIntroShown();
    }

    /**
     * Like isGrammarPracticeIntroShown, answers true without consulting settings.
     */
    @Override
    public boolean isVocabularyPracticeLessonIntroShown() {
        return true;
    }

    @Override
    public boolean needLessonIntro() {
        return app.getSettings().needLessonIntro();
    }

    @Override
    public boolean retryIncorrectTestsEnabledByTestType(boolean isPreview, boolean isCustomModule, String clientEvent, LessonType lessonType) {
        // Repeats the preview and clientEvent check, so this method gives the same answer when
        // called on its own.
        if (isPreview || clientEvent != null) {
            return false;
        }
        if (lessonType != null) {
            // A null lesson type and any type not listed fall through to false;
            // EXPRESSION_EXERCISE depends only on isCustomModule.
            switch (lessonType) {
                case LESSON:
                    return true;
                case GRAMMAR:
                    return true;
                case EXPRESSION_LEARNER:
                    return true;
                case EXPRESSION_EXERCISE:
                    return isCustomModule;
            }
        }
        return false;
    }

    @Override
    public void setChatBotEvaluationOpened() {
        app.getSettings().setChatBotEvaluationOpened(true);
    }

    @Override
    public void setChatBotOnboardingDone() {
        app.getSettings().setChatBotOnboardingDone(true);
    }

    @Override
    public void setChatbotSpeedOverride(ChatBotSpeed chatBotSpeed) {
        app.getSettings().setChatbotSpeedOverride(chatBotSpeed);
    }

    @Override
    public void setFirstWrongAnswerMotivationShown(boolean isFirst) {
        // Stores the given value as is, so passing false clears the shown flag.
        app.getSettings().setFirstWrongAnswerMotivationShown(isFirst);
    }

    @Override
    public void setLessonSoundsEnabled(boolean isOn) {
        app.getSettings().setLessonSoundsEnabled(isOn);
    }

    @Override
    public void setOptionalAdaptiveTestingTurnedOn(boolean isOn) {
        // Writes the setting that isOptionalAdaptiveTestingTurnedOn reads back, under the
        // settings' own "Enabled" name.
        app.getSettings().setOptionalAdaptiveTestingEnabled(isOn);
    }

    @Override
    public void setSlowSoundPlayEnabled(boolean isOn) {
        app.getSettings().setSlowSoundPlayEnabled(isOn);
    }

    @Override
    public void setTestMotivationEnabled(boolean isOn) {
        app.getSettings().setTestMotivationEnabled(isOn);
    }
}
