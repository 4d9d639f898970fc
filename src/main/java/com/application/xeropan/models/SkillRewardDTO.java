package com.application.xeropan.models;

import com.application.xeropan.models.dto.DTO;

import gc.c_2;

/**
 * No constructor or setters are declared. Values are only read here, through the getters.
 */
public class SkillRewardDTO extends DTO {

    public enum Type {
        @c_2("listening")
        LISTENING,
        @c_2("reading")
        READING,
        @c_2("speaking")
        SPEAKING,
        @c_2("vocabulary")
        VOCABULARY,
        @c_2("writing")
        WRITING
    }

    private Type type;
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
