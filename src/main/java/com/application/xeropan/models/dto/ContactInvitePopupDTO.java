/*
 * Holds the header, body and button title of an invite popup, read from JSON by Gson or set
 * through the setters.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class ContactInvitePopupDTO extends DTO {
    protected String body;
    /**
     * Gson reads this from the button_title key.
     */
    @SerializedName("button_title")
    protected String buttonTitle;
    protected String header;

    public String getBody() {
        return body;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getHeader() {
        return header;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
