package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Whether one kind of push notification (e.g. "practice_reminder", "weekend") is enabled.
 */
public class PushInfoDTO extends DTO {

    @SerializedName("type")
    private String type;

    @SerializedName("enabled")
    private Boolean enabled;

    public PushInfoDTO(String type, Boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    public String getType() {
        return type;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
