package com.application.xeropan.chat.presenter;

import com.application.xeropan.chat.model.ChatMessage;

/**
 * A bubble of the chat bot thread that shows one message.
 */
public interface MessageView {
    String getUUID();

    ChatMessage getMessage();
}
