/*
 * Pairs a conversation id with a message id; both are required non-null strings, and the class is
 * Parcelable.
 */
package com.valvolor.chat.model.message

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class MessageReadModel(
    val conversationId: String,
    val messageId: String
) : Parcelable
