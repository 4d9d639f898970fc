package com.application.xeropan.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One bar of the profile's statistics chart: a date label and the time learned on it.
 */
public class BarChartVM implements Serializable {

    @SerializedName("date")
    private String date;

    @SerializedName("value")
    private int value;

    public BarChartVM(String date, int value) {
        this.date = date;
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
