/*
 * Gson maps four thematic kind strings to constants, and getValue returns the same string that
 * each SerializedName holds, so values round-trip unchanged.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum ThematicType {
    @SerializedName("lesson")
    LESSON("lesson"),
    @SerializedName("monster")
    MONSTER("monster"),
    @SerializedName("monster_1")
    MONSTER_1("monster_1"),
    @SerializedName("monster_2")
    MONSTER_2("monster_2");

    private final String value;

    ThematicType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
