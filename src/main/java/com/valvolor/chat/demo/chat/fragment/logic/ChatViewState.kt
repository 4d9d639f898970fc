/*
 * Chat screen state: a loading flag, the message list and a more-pages flag, each with a default.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatViewState(
    val isLoading: Boolean = true,
    val messages: MutableList<Message> = mutableListOf(),
    var hasMorePages: Boolean = true
)
