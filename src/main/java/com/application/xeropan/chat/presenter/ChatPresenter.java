package com.application.xeropan.chat.presenter;

import com.application.xeropan.chat.model.ChatMessageDTO;

/**
 * The chat bot screen, which adds the messages of the conversation to its thread.
 */
public interface ChatPresenter {
    void addNewMessage(ChatMessageDTO chatMessageDTO);
}
