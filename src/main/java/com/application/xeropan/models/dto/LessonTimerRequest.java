/*
 * LessonTimerRequest is the body sent to the lesson timer. Gson writes startNewSession as
 * init_new_session and burnedTime as burned_time. The constructor sets both values, and the
 * setters can change either one before the request is sent.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class LessonTimerRequest {
    public LessonTimerRequest(boolean startNewSession, long burnedTime) {
        this.startNewSession = startNewSession;
        this.burnedTime = burnedTime;
    }

    @SerializedName("init_new_session")
    protected boolean startNewSession;



    @SerializedName("burned_time")
    protected long burnedTime;

    public boolean isStartNewSession() {
        return startNewSession;
    }

    public void setStartNewSession(boolean startNewSession) {
        this.startNewSession = startNewSession;
    }

    public long getBurnedTime() {
        return burnedTime;
    }

    public void setBurnedTime(long burnedTime) {
        this.burnedTime = burnedTime;
    }
}
