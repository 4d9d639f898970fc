/*
 * Holds a nullable client id and a nullable Message, serialized through Moshi.
 */
package com.valvolor.chat.model.message

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageAcknowledgement internal constructor(
    var clientId: String?,
    var message: Message?
)
