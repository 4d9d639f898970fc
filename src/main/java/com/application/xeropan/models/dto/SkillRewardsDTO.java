/*
 * Read-only Gson-mapped integers for five skills. With no setters, only deserialization fills the
 * values.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Skill points per skill: a lesson's reward, or the points a lesson result added.
 */
public class SkillRewardsDTO extends DTO {

    /**
     * Each count defaults to 0 when its key is missing, so an absent skill reads as no points.
     */
    @SerializedName("writing")
    private int writing;

    @SerializedName("reading")
    private int reading;

    @SerializedName("speaking")
    private int speaking;

    @SerializedName("listening")
    private int listening;

    @SerializedName("vocabulary")
    private int vocabulary;

    public int getWriting() {
        return writing;
    }

    public int getReading() {
        return reading;
    }

    public int getSpeaking() {
        return speaking;
    }

    public int getListening() {
        return listening;
    }

    public int getVocabulary() {
        return vocabulary;
    }
}
