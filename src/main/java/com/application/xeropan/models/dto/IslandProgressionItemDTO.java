/*
 * Holds the certificate side of an island's progress as parsed from JSON: the certificate HTML, a
 * preview, a description, a share message and the user's island hash, each null when its key is
 * absent. Its keys match five of the keys in IslandCompletedDTO, so one JSON object can fill
 * either class.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class IslandProgressionItemDTO extends DTO {

    /**
     * Filled from certification_html, so getCertification returns the HTML text itself, not a
     * flag.
     */
    @SerializedName("certification_html")
    private String certification;

    @SerializedName("certificate_preview")
    private String preview;

    @SerializedName("certificate_description")
    private String description;

    @SerializedName("share_message")
    private String shareMessage;

    @SerializedName("user_island_hash")
    private String islandHash;

    public IslandProgressionItemDTO() {
        super();
    }

    public String getCertification() {
        return certification;
    }

    public String getDescription() {
        return description;
    }

    public String getIslandHash() {
        return islandHash;
    }

    public String getPreview() {
        return preview;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIslandHash(String islandHash) {
        this.islandHash = islandHash;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }
}
