/*
 * Gson-mapped weekly schedule with one string per weekday, each under its lowercase day name. The
 * setters fill days one at a time when the object is built by hand, and the getters read back
 * whatever was parsed or set.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The learning reminder's time ("HH:mm") on each day; null on days without a reminder.
 */
public class DaysDTO extends DTO {

    /**
     * Each day is independent. Nothing checks the string's format, so a malformed time is stored
     * as given.
     */
    @SerializedName("monday")
    private String monday;

    @SerializedName("tuesday")
    private String tuesday;

    @SerializedName("wednesday")
    private String wednesday;

    @SerializedName("thursday")
    private String thursday;

    @SerializedName("friday")
    private String friday;

    @SerializedName("saturday")
    private String saturday;

    @SerializedName("sunday")
    private String sunday;

    /**
     * Every day starts null here. With Gson's default settings, a day left null is omitted when
     * the object is serialized.
     */
    public DaysDTO() {
    }

    public String getMonday() {
        return monday;
    }

    /**
     * The setter also accepts null, which clears that day's reminder.
     */
    public void setMonday(String monday) {
        this.monday = monday;
    }

    public String getTuesday() {
        return tuesday;
    }

    public void setTuesday(String tuesday) {
        this.tuesday = tuesday;
    }

    public String getWednesday() {
        return wednesday;
    }

    public void setWednesday(String wednesday) {
        this.wednesday = wednesday;
    }

    public String getThursday() {
        return thursday;
    }

    public void setThursday(String thursday) {
        this.thursday = thursday;
    }

    public String getFriday() {
        return friday;
    }

    public void setFriday(String friday) {
        this.friday = friday;
    }

    public String getSaturday() {
        return saturday;
    }

    public void setSaturday(String saturday) {
        this.saturday = saturday;
    }

    public String getSunday() {
        return sunday;
    }

    public void setSunday(String sunday) {
        this.sunday = sunday;
    }
}
