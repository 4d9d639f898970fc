package com.application.xeropan.models.dto;

import gc.JsonName;

public class LabelDTO extends DTO {

    /**
     * Each constant's JSON value is its JsonName string, "0" to "4".
     */
    public enum Type {
        @JsonName("0")
        NEW_PASSIVE_EXPRESSION,
        @JsonName("1")
        NEW_ACTIVE_EXPRESSION,
        @JsonName("2")
        NEW_UNKNOWN_EXPRESSION,
        @JsonName("3")
        NEW_LESSON,
        @JsonName("4")
        NEW_EXPRESSIONS
    }

    /**
     * type and label carry no JsonName.
     */
    private Type type;
    private String label;

    public LabelDTO() {
        super();
    }

    public String getLabelText() {
        return label;
    }

    public Type getType() {
        return type;
    }

    public void setLabelText(String label) {
        this.label = label;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
