package com.valvolor.chat.model.conversation

import com.squareup.moshi.JsonClass

/**
 * Data class for joining the conversation.
 */
@JsonClass(generateAdapter = true)
data class ConversationJoinData(
    var conversationId: String,
)
