/*
 * Maps the text and attachment message kinds to the one-letter codes Moshi uses in JSON.
 */
package com.valvolor.chat.model.message

import com.squareup.moshi.Json

enum class MessageType {
    @Json(name = "T") Text,
    @Json(name = "A") Attachment
}
