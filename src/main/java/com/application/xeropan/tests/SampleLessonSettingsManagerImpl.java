/*
 * Fixed LessonSettingsManager that keeps a few preferences in memory and answers the rest with
 * constants. Sound, slow playback, test motivation, optional adaptive testing and the chatbot
 * speed override live in fields that their setters change, starting from the defaults below and
 * lasting only as long as the instance. Every other query returns a fixed value: intros are
 * requested but never marked shown, motivation and chatbot evaluation count as done, and pro,
 * time-limit and retry checks are false. Setters for fixed values have empty bodies, so calling
 * them changes nothing.
 */
package com.application.xeropan.tests;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.model.ChatBotSpeed;
import com.application.xeropan.models.enums.LessonType;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

@EBean
public class SampleLessonSettingsManagerImpl implements LessonSettingsManager {

    @App
    XeropanApplication app;

    /**
     * Sounds, slow playback and test motivation start enabled; optional adaptive testing starts
     * off.
     */
    private boolean isLessonSoundsEnabled = true;
    private boolean isSlowSoundPlayEnabled = true;
    private boolean isTestMotivationEnabled = true;
    private boolean isOptionalAdaptiveTestingEnabled = false;
    /**
     * Null until setChatbotSpeedOverride stores a value.
     */
    private ChatBotSpeed chatBotSpeed = null;

    /**
     * Always requests the intro, and since every intro-shown query returns false, each intro is
     * treated as not yet seen.
     */
    @Override
    public boolean needLessonIntro() {
        return true;
    }

    @Override
    public boolean isAudioLessonIntroShown() {
        return false;
    }

    @Override
    public boolean isGrammarPracticeIntroShown() {
        return false;
    }

    @Override
    public boolean isDailyEnglishLessonIntroShown() {
        return false;
    }

    @Override
    public boolean isExpressionLearnerLessonIntroShown() {
        return false;
    }

    @Override
    public boolean isTeachbotExpressionLearnerLessonIntroShown() {
        return false;
    }

    @Override
    public boolean isBonusLessonIntroShown() {
        return false;
    }

    @Override
    public boolean isCheckpointLessonIntroShown() {
        return false;
    }

    @Override
    public boolean isPronunciationLessonIntroShown() {
        return false;
    }

    @Override
    public boolean isVideoLessonIntroShown() {
        return false;
    }

    @Override
    public boolean isGrammarLessonIntroShown() {
        return false;
    }

    @Override
    public boolean isTeachbotLessonIntroShown() {
        return false;
    }

    @Override
    public boolean isVocabularyPracticeLessonIntroShown() {
        return false;
    }

    @Override
    public boolean isGrammarLessonNoContentIntroShown() {
        return false;
    }

    @Override
    public boolean isLessonSoundsEnabled() {
        return isLessonSoundsEnabled;
    }

    @Override
    public void setLessonSoundsEnabled(boolean lessonSoundsEnabled) {
        isLessonSoundsEnabled = lessonSoundsEnabled;
    }

    @Override
    public boolean isSlowSoundPlayEnabled() {
        return isSlowSoundPlayEnabled;
    }

    @Override
    public void setSlowSoundPlayEnabled(boolean slowSoundPlayEnabled) {
        isSlowSoundPlayEnabled = slowSoundPlayEnabled;
    }

    /**
     * Reports the motivation as already shown, and the setter below ignores its argument, so the
     * answer never changes.
     */
    @Override
    public boolean isFirstWrongAnswerMotivationShown() {
        return true;
    }

    @Override
    public void setFirstWrongAnswerMotivationShown(boolean firstWrongAnswerMotivationShown) {

    }

    @Override
    public boolean isTestMotivationEnabled() {
        return isTestMotivationEnabled;
    }

    @Override
    public void setTestMotivationEnabled(boolean testMotivationEnabled) {
        isTestMotivationEnabled = testMotivationEnabled;
    }

    /**
     * The user is never allowed optional adaptive testing, yet the on/off toggle below still keeps
     * whatever value is set.
     */
    @Override
    public boolean optionalAdaptiveTestingAllowedForUser() {
        return false;
    }

    @Override
    public boolean isOptionalAdaptiveTestingTurnedOn() {
        return isOptionalAdaptiveTestingEnabled;
    }

    @Override
    public void setOptionalAdaptiveTestingTurnedOn(boolean enabled) {
        isOptionalAdaptiveTestingEnabled = enabled;
    }

    /**
     * Both request checks are fixed at false, so the feature never counts as requested.
     */
    @Override
    public boolean isOptionalAdaptiveTestingRequestedFirstTime() {
        return false;
    }

    @Override
    public boolean isOptionalAdaptiveTestingRequestedSecondTime() {
        return false;
    }

    /**
     * Evaluation counts as opened while onboarding counts as not done; neither setter stores
     * anything.
     */
    @Override
    public boolean isChatBotEvaluationOpened() {
        return true;
    }

    @Override
    public void setChatBotEvaluationOpened() {

    }

    @Override
    public boolean isChatBotOnboardingDone() {
        return false;
    }

    @Override
    public void setChatBotOnboardingDone() {

    }

    @Override
    public ChatBotSpeed getChatbotSpeedOverride() {
        return chatBotSpeed;
    }

    @Override
    public void setChatbotSpeedOverride(ChatBotSpeed chatBotSpeed) {
        this.chatBotSpeed = chatBotSpeed;
    }

    /**
     * Fixed at false, as is the time-in-lessons limit below.
     */
    @Override
    public boolean isProUser() {
        return false;
    }

    @Override
    public boolean hasTimeInLessonsLimit() { return false; }

    /**
     * Both retry checks ignore all four arguments and return false.
     */
    @Override
    public boolean retryIncorrectTestsEnabled(boolean onlyGrammarTip, boolean onlyExplainedTest, String lessonType, LessonType testType) {
        return false;
    }

    @Override
    public boolean retryIncorrectTestsEnabledByTestType(boolean onlyGrammarTip, boolean onlyExplainedTest, String lessonType, LessonType testType) {
        return false;
    }
}
