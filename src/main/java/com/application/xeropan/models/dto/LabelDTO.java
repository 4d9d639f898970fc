/*
 * Pairs a label's text with one of five kinds, which Gson maps to and from the strings "0" to "4".
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class LabelDTO extends DTO {

    /**
     * Each constant's JSON value is its SerializedName string, "0" to "4".
     */
    public enum Type {
        @SerializedName("0")
        NEW_PASSIVE_EXPRESSION,
        @SerializedName("1")
        NEW_ACTIVE_EXPRESSION,
        @SerializedName("2")
        NEW_UNKNOWN_EXPRESSION,
        /**
         * For example, NEW_LESSON is written out as "3", and parsing "3" gives NEW_LESSON.
         */
        @SerializedName("3")
        NEW_LESSON,
        @SerializedName("4")
        NEW_EXPRESSIONS
    }

    /**
     * type and label carry no SerializedName.
     */
    private Type type;
    /**
     * Read and written through getLabelText and setLabelText, not under the field's own name.
     */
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
