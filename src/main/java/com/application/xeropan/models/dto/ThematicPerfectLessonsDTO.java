/*
 * Gson-mapped current and max counts, both 0 when missing. Nothing checks that current stays at or
 * below max.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class ThematicPerfectLessonsDTO extends DTO {

    @SerializedName("current")
    private int current;

    @SerializedName("max")
    private int max;

    public int getCurrent() {
        return current;
    }

    public int getMax() {
        return max;
    }
}
