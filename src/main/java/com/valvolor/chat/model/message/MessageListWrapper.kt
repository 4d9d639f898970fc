/*
 * Holds a page of Message items with optional limit, total and page counts.
 */
package com.valvolor.chat.model.message

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageListWrapper internal constructor(
    var messages: List<Message>? = null,
    var limit: Int? = null,
    var total: Int? = null,
    var page: Int? = null
)
