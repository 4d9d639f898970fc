/*
 * LessonTimerStatistics holds three long values decoded from the timer_end_date,
 * timer_available_time and timer_end_countdown keys. Each one stays 0 when its key is missing, and
 * each has a plain getter and setter.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class LessonTimerStatistics extends DTO {
    @SerializedName("timer_end_date")
    protected long endDate;

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    @SerializedName("timer_available_time")
    protected long availableTime;

    @SerializedName("timer_end_countdown")
    protected long countDown;

    public long getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(long availableTime) {
        this.availableTime = availableTime;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }
}
