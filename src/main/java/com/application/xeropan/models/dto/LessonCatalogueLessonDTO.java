/*
 * Gson-mapped lesson list; it is null, not empty, when the server omits lessons.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonCatalogueLessonDTO extends DTO {

    @SerializedName("lessons")
    private List<LessonDTO> lessons;

    public List<LessonDTO> getLessons() {
        return lessons;
    }
}
