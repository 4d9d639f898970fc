/*
 * Holds the outcome of an upload as a numeric code with a title and message, each read from its
 * snake_case JSON key.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class UploadResultDTO extends DTO {

    /**
     * An int, so a missing result_code reads as 0 and can't be told apart from a real 0.
     */
    @SerializedName("result_code")
    protected int resultCode;

    @SerializedName("result_message")
    protected String resultMessage;

    /**
     * Left null when the JSON has no result_title.
     */
    @SerializedName("result_title")
    protected String resultTitle;

    public UploadResultDTO() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getResultTitle() {
        return resultTitle;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setResultTitle(String resultTitle) {
        this.resultTitle = resultTitle;
    }
}
