/*
 * Carries the data for an island-completion certificate as Gson parses it: the certificate HTML,
 * its preview, two description texts, a share message and the user's island hash. It uses the same
 * five JSON keys as IslandProgressionItemDTO plus certificate_bottom_description, under other
 * field names; for example, certification_html lands in certificateHtml here and in certification
 * there. The fields are protected, so subclasses read them directly, and each stays null when its
 * key is absent.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class IslandCompletedDTO extends DTO {

    @SerializedName("certificate_bottom_description")
    protected String bottomDescription;

    @SerializedName("certification_html")
    protected String certificateHtml;

    @SerializedName("certificate_preview")
    protected String certificatePreview;

    @SerializedName("certificate_description")
    protected String description;

    @SerializedName("share_message")
    protected String shareMessage;

    /**
     * Kept as a plain String; nothing here checks its form.
     */
    @SerializedName("user_island_hash")
    protected String userIslandHash;

    public IslandCompletedDTO() {
        super();
    }

    public String getBottomDescription() {
        return bottomDescription;
    }

    public String getCertificateHtml() {
        return certificateHtml;
    }

    public String getCertificatePreview() {
        return certificatePreview;
    }

    public String getDescription() {
        return description;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public String getUserIslandHash() {
        return userIslandHash;
    }

    public void setBottomDescription(String bottomDescription) {
        this.bottomDescription = bottomDescription;
    }

    public void setCertificateHtml(String certificateHtml) {
        this.certificateHtml = certificateHtml;
    }

    public void setCertificatePreview(String certificatePreview) {
        this.certificatePreview = certificatePreview;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public void setUserIslandHash(String userIslandHash) {
        this.userIslandHash = userIslandHash;
    }
}
