package com.valvolor.chat.model.message

import com.valvolor.chat.model.attachment.Attachment
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import session.CurrentUser

/**
 * Moshi generates MessageJsonAdapter from this class. The constructor defaults apply only to keys
 * missing from the JSON, so an absent isMetadataShown becomes true and an absent status becomes
 * SENT.
 */
@JsonClass(generateAdapter = true)
data class Message internal constructor(
    @Json(name = "_id")
    var id: String? = null,
    val attachment: Attachment? = null,
    val clientId: String? = null,
    var conversationId: String? = null,
    var createdAt: String? = null,
    var isMetadataShown: Boolean = true,
    var sender: ConversationMember? = null,
    var status: MessageStatus? = MessageStatus.SENT,
    val text: String? = null,
    var type: MessageType? = null,
    var isCameraImage : Boolean? = null,
    var pathToSaveImageLocally : String? = null
) {
    /**
     * True when the current user is the sender, or when the status is anything other than SENT
     * (only the user's own outgoing messages are CREATED or FAILED).
     */
    fun isSentByMe() = CurrentUser.instance.identifier == sender?.identifier || status != MessageStatus.SENT
}
