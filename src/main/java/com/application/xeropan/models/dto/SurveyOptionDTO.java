/*
 * One survey answer: a key and a SurveyType, plus a comment text, a boolean choice or a numeric
 * option. Each filled constructor sets exactly one of the three values and leaves the other two at
 * null, false or 0.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.SurveyType;

public class SurveyOptionDTO extends DTO {

    private String key;
    private SurveyType type;
    private int option;
    private String comment;
    /**
     * No code here ties type to which value is filled; only the constructor chosen decides that.
     */
    private boolean choice;

    public SurveyOptionDTO() {
    }

    public SurveyOptionDTO(String key, SurveyType type, String comment) {
        this.key = key;
        this.type = type;
        this.comment = comment;
    }

    public SurveyOptionDTO(String key, SurveyType type, boolean choice) {
        this.key = key;
        this.type = type;
        this.choice = choice;
    }

    /**
     * For example, new SurveyOptionDTO("k", type, 3) gives getOption 3, getComment null and
     * isChoice false.
     */
    public SurveyOptionDTO(String key, SurveyType type, int option) {
        this.key = key;
        this.type = type;
        this.option = option;
    }

    public String getComment() {
        return comment;
    }

    public String getKey() {
        return key;
    }

    public int getOption() {
        return option;
    }

    public SurveyType getType() {
        return type;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setType(SurveyType type) {
        this.type = type;
    }
}
