/*
 * LessonDTOWrapper is a response envelope that may carry a lesson under any of four JSON keys.
 * Each getter returns its own field, which is null when that key was absent.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class LessonDTOWrapper {

    @SerializedName("expression_test")
    private LessonDTO expressionTest;
    @SerializedName("placement_test")
    private LessonDTO placementTest;
    @SerializedName("chatbot_lesson")
    private LessonDTO chatbotLesson;

    private LessonDTO lesson;

    public LessonDTO getLesson() {
        return lesson;
    }

    public LessonDTO getPlacementTest() {
        return placementTest;
    }

    public LessonDTO getChatbotLesson() {
        return chatbotLesson;
    }

    public LessonDTO getExpressionTest() {
        return expressionTest;
    }


}
