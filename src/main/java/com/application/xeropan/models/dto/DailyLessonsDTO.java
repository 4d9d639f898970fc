package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of daily lessons; next is the address of the following page, empty or null on the last.
 */
public class DailyLessonsDTO extends DTO {

    @SerializedName("lessons")
    private List<LessonDTO> lessons = new ArrayList<>();

    @SerializedName("next")
    private String next;

    public List<LessonDTO> getLessons() {
        return lessons;
    }

    public String getNext() {
        return next;
    }
}
