/*
 * Gson reads and writes each status as the JSON string "0", "1" or "2".
 */
package com.application.xeropan.chat.model;

import com.google.gson.annotations.SerializedName;

public enum ChatMessageStatus {
    @SerializedName("0") UNREAD,
    @SerializedName("1") READ,
    @SerializedName("2") UNSENT;
}
