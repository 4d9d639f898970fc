package com.application.xeropan.models;

import com.application.xeropan.models.dto.DTO;

import com.google.gson.annotations.SerializedName;

/**
 * A reward entry for one skill, read through Gson: the skill type, current and max values, a
 * display name and an icon string. There are only getters, so values arrive solely through
 * deserialization, alongside whatever DTO contributes.
 */
public class SkillRewardDTO extends DTO {

    public enum Type {
        /**
         * Each constant is matched from a lowercase JSON string such as "listening". Gson yields
         * null for a string outside these five.
         */
        @SerializedName("listening")
        LISTENING,
        @SerializedName("reading")
        READING,
        @SerializedName("speaking")
        SPEAKING,
        @SerializedName("vocabulary")
        VOCABULARY,
        @SerializedName("writing")
        WRITING
    }

    private Type type;
    /**
     * current and max are not checked against each other here.
     */
    private int current;
    private int max;
    private String name;
    private String icon;

    public int getCurrent() {
        return current;
    }

    public String getIcon() {
        return icon;
    }

    public int getMax() {
        return max;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }
}
