/*
 * Carries the reply to a contacts upload: the matched contacts, an invite-all banner, share info,
 * the user, and the upload result. The result appears both as a nested UploadResultDTO and as
 * top-level code, title and message fields. Callers must pick which copy they read, because
 * nothing here keeps the two in step.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadedContactsDTO extends DTO {

    protected List<ContactDTO> contacts;
    /**
     * Read from the JSON key invite_all_banner, not from a key named after the field.
     */
    @SerializedName("invite_all_banner")
    protected ProBannerInviteAllDTO proBanner;
    /**
     * Nested result object, separate from the flat resultCode, resultTitle and resultMessage
     * below.
     */
    @SerializedName("upload_result")
    protected UploadResultDTO result;
    @SerializedName("result_code")
    protected int resultCode;
    @SerializedName("result_title")
    protected String resultTitle;
    @SerializedName("result_message")
    protected String resultMessage;
    @SerializedName("share_info")
    protected ShareInfoDTO shareInfo;
    protected UserDTO user;

    /**
     * Fills only the flat result fields and the user. Contacts, banner, nested result and share
     * info stay null until their setters run.
     */
    public UploadedContactsDTO(int resultCode, String resultTitle, String resultMessage, UserDTO user) {
        this.resultCode = resultCode;
        this.resultTitle = resultTitle;
        this.resultMessage = resultMessage;
        this.user = user;
    }

    public List<ContactDTO> getContacts() {
        return contacts;
    }

    public ProBannerInviteAllDTO getProBanner() {
        return proBanner;
    }

    public UploadResultDTO getResult() {
        return result;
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

    public ShareInfoDTO getShareInfo() {
        return shareInfo;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setContacts(List<ContactDTO> contacts) {
        this.contacts = contacts;
    }

    public void setProBanner(ProBannerInviteAllDTO proBanner) {
        this.proBanner = proBanner;
    }

    public void setResult(UploadResultDTO result) {
        this.result = result;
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

    public void setShareInfo(ShareInfoDTO shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }
}
