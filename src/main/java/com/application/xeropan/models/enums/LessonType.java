/*
 * Maps lesson kind strings in JSON to constants through Gson's SerializedName, while getValue
 * supplies a separate string stored on each constant. The two strings are equal for every constant
 * except DAILY.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum LessonType {
    @SerializedName("lesson")
    LESSON("lesson"),
    @SerializedName("expression_learner")
    EXPRESSION_LEARNER("expression_learner"),
    @SerializedName("chatbot_goal_group")
    CHAT_BOT("chatbot_goal_group"),
    /**
     * Gson reads "daily_english" into DAILY, but getValue returns "daily", so code that compares
     * against getValue will not match the JSON text.
     */
    @SerializedName("daily_english")
    DAILY("daily"),
    @SerializedName("overall_lesson")
    OVERALL_LESSON("overall_lesson"),
    @SerializedName("grammar_overall_lesson")
    GRAMMAR_OVERALL_LESSON("grammar_overall_lesson"),
    @SerializedName("monster")
    MONSTER("monster"),
    @SerializedName("grammar")
    GRAMMAR("grammar"),
    @SerializedName("grammar_practice")
    GRAMMAR_PRACTICE("grammar_practice"),
    @SerializedName("placement_test")
    PLACEMENT_TEST("placement_test"),
    @SerializedName("expression_exercise")
    EXPRESSION_EXERCISE("expression_exercise"),
    @SerializedName("exercise")
    EXERCISE("exercise"),
    @SerializedName("practice_lesson")
    PRACTICE_LESSON("practice_lesson"),
    @SerializedName("bonus_lesson")
    BONUS_LESSON("bonus_lesson"),
    @SerializedName("checkpoint")
    CHECKPOINT("checkpoint"),
    @SerializedName("vocabulary_practice")
    VOCABULARY_PRACTICE("vocabulary_practice"),
    @SerializedName("onboarding_lesson")
    ONBOARDING_LESSON("onboarding_lesson"),
    @SerializedName("pronunciation_recognise_lesson")
    PRONUNCIATION_LESSON("pronunciation_recognise_lesson"),
    /**
     * The constant names and the JSON strings differ in wording here: "exam_island" and
     * "exam_thematic" become the two public administration exam constants.
     */
    @SerializedName("exam_island")
    PUBLIC_ADMINISTRATION_ISLAND_EXAM("exam_island"),
    @SerializedName("exam_thematic")
    PUBLIC_ADMINISTRATION_THEMATIC_EXAM("exam_thematic");

    private final String value;

    LessonType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
