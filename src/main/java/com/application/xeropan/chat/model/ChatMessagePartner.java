/*
 * The other side of a chat: an id, a name and an avatar URL.
 */
package com.application.xeropan.chat.model;

public interface ChatMessagePartner {
    int getId();

    String getName();

    String getProfileImageUrl();
}
