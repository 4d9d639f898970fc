/*
 * Gson-mapped current, max and percentage values. The percentage is read as sent, not computed
 * here from current and max.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class ThematicCollectedStarsDTO extends DTO {

    @SerializedName("current")
    private int current;

    @SerializedName("max")
    private int max;

    @SerializedName("percentage")
    private int percentage;

    public int getCurrent() {
        return current;
    }

    public int getMax() {
        return max;
    }

    public int getPercentage() {
        return percentage;
    }
}
