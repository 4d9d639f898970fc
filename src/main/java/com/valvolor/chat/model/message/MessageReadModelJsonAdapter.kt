/*
 * Converts MessageReadModel to and from a JSON object holding two required string keys,
 * conversationId and messageId. Reading fills nullable locals in any key order and skips unknown
 * keys. Only after the object closes does it check that both keys were seen before calling the
 * primary constructor. Writing emits both keys in a fixed order.
 */
package com.valvolor.chat.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MessageReadModelJsonAdapter(moshi: Moshi) : JsonAdapter<MessageReadModel>() {
    private val options = JsonReader.Options.of("conversationId", "messageId")

    /**
     * A single String adapter serves both keys; a JSON null comes back as null and is caught by
     * the elvis checks below.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "conversationId")

    override fun fromJson(reader: JsonReader): MessageReadModel {
        var conversationId: String? = null
        var messageId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails here at once, while a missing key is only reported
                    // after endObject; a repeated key overwrites the earlier value.
                    conversationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conversationId",
                            "conversationId", reader)
                }
                1 -> {
                    messageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageId", "messageId",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MessageReadModel(
            conversationId = conversationId ?: throw Util.missingProperty("conversationId", "conversationId",
                    reader),
            messageId = messageId ?: throw Util.missingProperty("messageId", "messageId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageReadModel?) {
        // Null is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("conversationId")
        stringAdapter.toJson(writer, value.conversationId)
        writer.name("messageId")
        stringAdapter.toJson(writer, value.messageId)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("MessageReadModel").append(')') }
}
