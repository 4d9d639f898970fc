package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The number of a thematic's expressions the user knows well, weakly or not at all.
 */
public class ThematicVocabularyDTO extends DTO {

    @SerializedName("strong")
    private int strong;

    @SerializedName("weak")
    private int weak;

    @SerializedName("unknown")
    private int unknown;

    public int getStrong() {
        return strong;
    }

    public int getWeak() {
        return weak;
    }

    public int getUnknown() {
        return unknown;
    }
}
