package com.valvolor.chat.model.message

import com.squareup.moshi.JsonClass

/**
 * Data class for acknowledging the message deletion.
 */
@JsonClass(generateAdapter = true)
data class DeleteMessageAck(var messageId: String? = null)
