package com.application.xeropan.chat.net;

import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageForm;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The chat-bot conversation (Retrofit 1). Its base address is the chat-bot's endpoint from the
 * lesson data; the reply is the bare ChatMessageDTO.
 */
public interface ChatService {

    @POST("/message")
    void sendMessage(@Body ChatMessageForm form, Callback<ChatMessageDTO> callback);
}
