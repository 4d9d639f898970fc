/*
 * Groups five LevelDTO values, one per skill key. It is filled either by Gson or through the
 * constructor, and each getter returns the stored object, which may be null.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The user's level in each skill.
 */
public class SkillPointDTO extends DTO {

    @SerializedName("writing")
    private LevelDTO writing;

    @SerializedName("reading")
    private LevelDTO reading;

    @SerializedName("speaking")
    private LevelDTO speaking;

    @SerializedName("listening")
    private LevelDTO listening;

    @SerializedName("vocabulary")
    private LevelDTO vocabulary;

    /**
     * The argument order is writing, reading, speaking, listening, vocabulary. All five are
     * LevelDTO, so swapping two compiles silently and mislabels a skill.
     */
    public SkillPointDTO(LevelDTO writing, LevelDTO reading, LevelDTO speaking, LevelDTO listening, LevelDTO vocabulary) {
        this.writing = writing;
        this.reading = reading;
        this.speaking = speaking;
        this.listening = listening;
        this.vocabulary = vocabulary;
    }

    public LevelDTO getWriting() {
        return writing;
    }

    public LevelDTO getReading() {
        return reading;
    }

    public LevelDTO getSpeaking() {
        return speaking;
    }

    public LevelDTO getListening() {
        return listening;
    }

    public LevelDTO getVocabulary() {
        return vocabulary;
    }
}
