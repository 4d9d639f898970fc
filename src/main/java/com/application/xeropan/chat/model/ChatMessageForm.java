/*
 * Request body that ChatService.sendMessage posts; Gson writes the fields under the snake_case
 * keys given by SerializedName.
 */
package com.application.xeropan.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's message sent to the chat bot.
 */
public class ChatMessageForm {

    @SerializedName("user_name")
    private String userName;

    @SerializedName("message")
    private String message;

    /**
     * The partner is sent as a string, not as a numeric id.
     */
    @SerializedName("partner")
    private String partner;

    public ChatMessageForm(String userName, String message, String partner) {
        this.userName = userName;
        this.message = message;
        this.partner = partner;
    }
}
