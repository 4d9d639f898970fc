package com.valvolor.chat.model.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class for conversation member.
 */
@JsonClass(generateAdapter = true)
data class ConversationMember(
    @Json(name = "_id") val identifier: String?,
    val name: String? = null,
    val profileImageUrl: String? = null
)
