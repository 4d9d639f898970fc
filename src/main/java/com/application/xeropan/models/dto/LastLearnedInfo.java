/*
 * Points to the last thing the user learned: the lesson id, the thematic id and the name of its
 * main image, all read from JSON.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class LastLearnedInfo extends DTO {

    /**
     * Holds the main_image_name string exactly as received.
     */
    @SerializedName("main_image_name")
    private String illustrationImageRes;

    /**
     * Both ids read 0 when their keys are missing.
     */
    @SerializedName("thematic_id")
    protected int thematicId;

    @SerializedName("lesson_id")
    protected int lessonId;

    public LastLearnedInfo() {
        super();
    }

    public String getIllustrationImageRes() {
        return illustrationImageRes;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getThematicId() {
        return thematicId;
    }

    public void setIllustrationImageRes(String illustrationImageRes) {
        this.illustrationImageRes = illustrationImageRes;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setThematicId(int thematicId) {
        this.thematicId = thematicId;
    }
}
