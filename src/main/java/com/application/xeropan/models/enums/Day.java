/*
 * Gson maps each lowercase JSON day name to one of seven day constants, and each constant carries
 * a display name and a selection flag that callers can read and change.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum Day {
    @SerializedName("monday")
    MONDAY("monday", false),
    @SerializedName("tuesday")
    TUESDAY("tuesday", false),
    @SerializedName("wednesday")
    WEDNESDAY("wednesday", false),
    @SerializedName("thursday")
    THURSDAY("thursday", false),
    @SerializedName("friday")
    FRIDAY("friday", false),
    @SerializedName("saturday")
    SATURDAY("saturday", false),
    @SerializedName("sunday")
    SUNDAY("sunday", false);

    String dayName;
    /**
     * selected lives on the enum constant itself, so there is one flag per day for the whole
     * process, and setSelected on MONDAY is seen by every holder of MONDAY.
     */
    boolean selected;

    Day(String dayName, boolean selected) {
        this.dayName = dayName;
        this.selected = selected;
    }

    public String getDayName() {
        return dayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
