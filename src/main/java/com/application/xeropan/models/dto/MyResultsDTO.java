/*
 * Holds a set of user statistics read from JSON: longest and current streak, passive and active
 * expression counts, perfect lessons, daily challenges level, time in app, student group count and
 * collected stars. Every field is an int with a plain getter and setter, and nothing is computed
 * or validated here. A key missing from the JSON leaves its field at 0, which reads the same as a
 * real zero count.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class MyResultsDTO extends DTO{

    @SerializedName(value = "longest_streak_count")
    private int longestStreakCount;

    @SerializedName(value = "passive_expression_count")
    private int passiveExpressionCount;

    @SerializedName(value = "active_expression_count")
    private int activeExpressionCount;

    @SerializedName(value = "current_streak_count")
    private int currentStreakCount;

    @SerializedName(value = "perfect_lessons_count")
    private int perfectLessonsCount;

    @SerializedName(value = "daily_challenges_level")
    private int dailyChallengesLevel;

    @SerializedName(value = "time_in_app_count")
    private int timeInAppCount;

    /**
     * The field name starts with a capital letter, unlike the others. The JSON key comes from the
     * annotation, so renaming the field does not change what is read.
     */
    @SerializedName(value = "student_group_count")
    private int StudentGroupCount;

    @SerializedName(value = "collected_stars")
    private int collectedStars;

    public MyResultsDTO() {
    }

    public int getActiveExpressionCount() {
        return activeExpressionCount;
    }

    public int getCollectedStars() {
        return collectedStars;
    }

    public int getCurrentStreakCount() {
        return currentStreakCount;
    }

    public int getDailyChallengesLevel() {
        return dailyChallengesLevel;
    }

    public int getLongestStreakCount() {
        return longestStreakCount;
    }

    public int getPassiveExpressionCount() {
        return passiveExpressionCount;
    }

    public int getPerfectLessonsCount() {
        return perfectLessonsCount;
    }

    public int getStudentGroupCount() {
        return StudentGroupCount;
    }

    public int getTimeInAppCount() {
        return timeInAppCount;
    }

    public void setActiveExpressionCount(int activeExpressionCount) {
        this.activeExpressionCount = activeExpressionCount;
    }

    public void setCollectedStars(int collectedStars) {
        this.collectedStars = collectedStars;
    }

    public void setCurrentStreakCount(int currentStreakCount) {
        this.currentStreakCount = currentStreakCount;
    }

    public void setDailyChallengesLevel(int dailyChallengesLevel) {
        this.dailyChallengesLevel = dailyChallengesLevel;
    }

    public void setLongestStreakCount(int longestStreakCount) {
        this.longestStreakCount = longestStreakCount;
    }

    public void setPassiveExpressionCount(int passiveExpressionCount) {
        this.passiveExpressionCount = passiveExpressionCount;
    }

    public void setPerfectLessonsCount(int perfectLessonsCount) {
        this.perfectLessonsCount = perfectLessonsCount;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment already targets
     * the field without this.
     */
    public void setStudentGroupCount(int studentGroupCount) {
        StudentGroupCount = studentGroupCount;
    }

    public void setTimeInAppCount(int timeInAppCount) {
        this.timeInAppCount = timeInAppCount;
    }
}
