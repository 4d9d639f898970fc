/*
 * Serializable Gson model for one gap. The gap id is read-only, while answer and correct can be
 * set after parsing.
 */
package com.application.xeropan.models.tests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's answer to one gap of a fill-the-gap test.
 */
public class FillTheGapAnswer implements Serializable {

    /**
     * A string with no setter, so it is only filled from JSON.
     */
    @SerializedName("gap_id")
    private String gapId;

    @SerializedName("answer")
    private String answer;

    @SerializedName("correct")
    private boolean correct;

    public String getGapId() {
        return gapId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isCorrect() {
        return correct;
    }

    /**
     * Stored exactly as set; nothing here compares answer with an expected value.
     */
    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
