package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of chat bot lessons.
 */
public class ChatBotGroupDTO extends DTO {

    @SerializedName("lessons")
    private List<LessonDTO> lessons = new ArrayList<>();

    private boolean isSkeleton;

    public List<LessonDTO> getLessons() {
        return lessons;
    }

    public void setSkeleton(boolean isSkeleton) {
        this.isSkeleton = isSkeleton;
    }
}
