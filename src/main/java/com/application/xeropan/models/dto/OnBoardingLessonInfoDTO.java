/*
 * Holds a read-only lesson id and title from the JSON keys lesson_id and lesson_title. There are
 * no setters, so only deserialization fills them.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class OnBoardingLessonInfoDTO extends DTO{

    @SerializedName("lesson_id")
    private int lessonId;

    @SerializedName("lesson_title")
    private String lessonTitle;

    public int getLessonId() {
        return lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }
}
