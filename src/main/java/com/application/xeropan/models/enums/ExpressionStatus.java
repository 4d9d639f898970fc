/*
 * Gson reads an expression's status string, such as "passive_mid", into one of seven constants,
 * and getValue gives the same string back.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum ExpressionStatus {
    @SerializedName("none")
    NONE("none"),
    @SerializedName("active")
    ACTIVE("active"),
    @SerializedName("passive")
    PASSIVE("passive"),
    @SerializedName("passive_low")
    PASSIVE_LOW("passive_low"),
    @SerializedName("passive_mid")
    PASSIVE_MID("passive_mid"),
    @SerializedName("passive_advanced")
    PASSIVE_ADVANCED("passive_advanced"),
    @SerializedName("passive_high")
    PASSIVE_HIGH("passive_high");

    /**
     * Each value equals its SerializedName text, so reading and writing round-trip to the same
     * string.
     */
    private final String value;

    ExpressionStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
