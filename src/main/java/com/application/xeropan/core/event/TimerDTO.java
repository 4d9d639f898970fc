package com.application.xeropan.core.event;

import com.application.xeropan.models.dto.LessonTimerResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The lesson timer sync's answer, which comes without the usual envelope: {"response": {...}}.
 */
public class TimerDTO {

    @SerializedName("response")
    private LessonTimerResponse response;

    public LessonTimerResponse getResponse() {
        return response;
    }
}
