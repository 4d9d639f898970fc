/*
 * Summarizes one test result: a success flag, the total, correct and failed counts, a border
 * value, status details and a hint text.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class TestSummaryDTO extends DTO {

    /**
     * Values are kept as received. Nothing here derives success from the counts or checks that
     * correct plus failed equals total.
     */
    private boolean success;
    private int total;
    private int correct;
    private int failed;
    private int border;

    /**
     * Protected, unlike the other fields, so subclasses can reach it directly.
     */
    @SerializedName("status_details")
    protected StatusDetailsDTO statusDetails;
    /**
     * Filled from the hint_text key, while the field and its accessors are spelled hinttext.
     */
    @SerializedName("hint_text")
    private String hinttext;

    public int getBorder() {
        return border;
    }

    public int getCorrect() {
        return correct;
    }

    public int getFailed() {
        return failed;
    }

    public String getHinttext() {
        return hinttext;
    }

    public StatusDetailsDTO getStatusDetails() {
        return statusDetails;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public void setHinttext(String hinttext) {
        this.hinttext = hinttext;
    }

    public void setStatusDetails(StatusDetailsDTO statusDetails) {
        this.statusDetails = statusDetails;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
