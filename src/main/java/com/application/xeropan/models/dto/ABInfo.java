/*
 * Holds per-user experiment switches and related data that Gson reads from snake_case JSON keys,
 * most of them prefixed ab_test_. Boolean flags stay false when their key is absent. Getters
 * expose the flags under names that differ from the keys, so the annotation on each field is the
 * only link to the payload.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.ProfessorTutorialTextType;

import com.google.gson.annotations.SerializedName;

public class ABInfo extends DTO {

    @SerializedName("is_test_user")
    protected boolean isTestUser;

    /**
     * The key for a resolvable missed test maps to retryTest, which is read through canRetryTest.
     */
    @SerializedName("ab_test_missed_test_resolvable")
    protected boolean retryTest;

    @SerializedName("ab_test_continue_where_you_left")
    protected boolean continueWithLastLearnedLesson;

    @SerializedName("ab_test_force_to_tap_on_the_first_thematics")
    protected boolean forceTapToFirstThematic;

    /**
     * The _v2 variant of the first-thematics test maps to its own flag, so both versions are read
     * independently.
     */
    @SerializedName("ab_test_force_to_tap_on_the_first_thematics_v2")
    protected boolean scrollToFirstThematicAfterHighlight;

    @SerializedName("ab_test_pro_label_visible_to_everyone")
    protected boolean proLabelVisibleToEveryone;

    @SerializedName("ab_test_pro_social_reference")
    protected boolean showSocialReference;

    @SerializedName("ab_test_onboarding_lesson_or_island")
    protected boolean onBoardingLesson;

    /**
     * Data for the onboarding lesson test. It comes from a separate key from the onBoardingLesson
     * flag above, and nothing here ties the two together.
     */
    @SerializedName("ab_test_onboarding_lesson_or_island_info")
    protected OnBoardingLessonInfoDTO onBoardingLessonInfo;

    /**
     * Starts as NORMAL, which is kept when the JSON has no such key, because Gson fills an
     * instance created by the no-arg constructor.
     */
    @SerializedName("professor_tutorial_text")
    protected ProfessorTutorialTextType professorTutorialTextType = ProfessorTutorialTextType.NORMAL;

    @SerializedName("lesson_timer_statistics")
    protected LessonTimerStatistics timerStatistics;

    @SerializedName("ab_test_missed_test_resolvable_optional")
    protected boolean optionalAdaptiveTesting;

    @SerializedName("ab_test_onboarding_subscription_bigger_cta")
    protected boolean biggerOnboardingSubscriptionCTA;

    /**
     * This flag has no accessor in this class; hasTimeInLessonsLimit reads timerStatistics
     * instead.
     */
    @SerializedName("ab_test_5_minutes_timer")
    protected boolean timeInLessonsLimit;

    public boolean canRetryTest() {
        return this.retryTest;
    }
    public boolean continueWithLastLearnedLesson() {
        return continueWithLastLearnedLesson;
    }
    public OnBoardingLessonInfoDTO getOnBoardingLessonInfo() {
        return onBoardingLessonInfo;
    }
    public ProfessorTutorialTextType getProfessorTutorialTextType() {
        return professorTutorialTextType;
    }
    public LessonTimerStatistics getTimerStatistics() {
        return timerStatistics;
    }
    public boolean hasBiggerOnboardingSubscriptionCTA() {
        return biggerOnboardingSubscriptionCTA;
    }
    public boolean hasOnBoardingLesson() {
        return onBoardingLesson;
    }
    /**
     * True exactly when timer statistics were received, whatever the ab_test_5_minutes_timer flag
     * holds.
     */
    public boolean hasTimeInLessonsLimit() {
        return timerStatistics != null;
    }
    public boolean isOptionalAdaptiveTesting() {
        return optionalAdaptiveTesting;
    }
    public boolean isProLabelVisibleToEveryone() {
        return proLabelVisibleToEveryone;
    }
    public boolean isTestUser() {
        return isTestUser;
    }
    public void setContinueWithLastLearnedLesson(boolean continueWithLastLearnedLesson) {
        this.continueWithLastLearnedLesson = continueWithLastLearnedLesson;
    }
    public void setOnBoardingLesson(boolean onBoardingLesson) {
        this.onBoardingLesson = onBoardingLesson;
    }
    public void setOnBoardingLessonInfo(OnBoardingLessonInfoDTO onBoardingLessonInfo) {
        this.onBoardingLessonInfo = onBoardingLessonInfo;
    }
    public void setOptionalAdaptiveTesting(boolean optionalAdaptiveTesting) {
        this.optionalAdaptiveTesting = optionalAdaptiveTesting;
    }
    public void setProLabelVisibleToEveryone(boolean proLabelVisibleToEveryone) {
        this.proLabelVisibleToEveryone = proLabelVisibleToEveryone;
    }
    public void setRetryTest(boolean retryTest) {
        this.retryTest = retryTest;
    }
    public void setScrollToFirstThematicAfterHighlight(boolean scrollToFirstThematicAfterHighlight) {
        this.scrollToFirstThematicAfterHighlight = scrollToFirstThematicAfterHighlight;
    }
    public void setTestUser(boolean testUser) {
        isTestUser = testUser;
    }
    public void setTimerStatistics(LessonTimerStatistics timerStatistics) {
        this.timerStatistics = timerStatistics;
    }
    public boolean shouldForceTapToFirstThematic() {
        return forceTapToFirstThematic;
    }
    public boolean shouldScrollToFirstThematicAfterHighlight() {
        return scrollToFirstThematicAfterHighlight;
    }
    public boolean showSocialReference() {
        return showSocialReference;
    }
}
