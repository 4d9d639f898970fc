/*
 * LessonTimerResponse holds the timer statistics decoded from the lesson_timer_statistics key.
 * getLessonTimerStatistics returns null when that key is missing.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class LessonTimerResponse extends DTO {

    public LessonTimerStatistics getLessonTimerStatistics() {
        return lessonTimerStatistics;
    }

    public void setLessonTimerStatistics(LessonTimerStatistics lessonTimerStatistics) {
        this.lessonTimerStatistics = lessonTimerStatistics;
    }

    @SerializedName("lesson_timer_statistics")
    protected LessonTimerStatistics lessonTimerStatistics;
}
