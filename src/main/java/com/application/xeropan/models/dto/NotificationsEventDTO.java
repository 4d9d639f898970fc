/*
 * Pairs an int value with an event type. Unlike the other models, it does not extend DTO.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class NotificationsEventDTO {

    private int value;

    private EvenType type;

    public enum EvenType {
        /**
         * Gson reads the JSON string user_name as this constant.
         */
        @SerializedName(value = "user_name")
        USER_NAME
    }

    public EvenType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setType(EvenType type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
