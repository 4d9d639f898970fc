package com.application.xeropan.models.dto;

import gc.c_2;

/**
 * Outcome of an upload. resultCode is a primitive int, so when never set it reads as 0 and cannot
 * be told apart from a real code of 0.
 */
public class UploadResultDTO extends DTO {

    @c_2("result_code")
    protected int resultCode;

    @c_2("result_message")
    protected String resultMessage;

    @c_2("result_title")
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
