/*
 * Converts MessageAcknowledgement to and from a JSON object with the keys clientId and message.
 * fromJson matches each key against a name table and passes its value to a String or Message
 * adapter, both fetched once from Moshi. toJson writes both keys in a fixed order through the same
 * adapters.
 */
package com.valvolor.chat.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MessageAcknowledgementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageAcknowledgement>() {
    /**
     * The position in this table is the index selectName reports, so it must match the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("clientId", "message")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "clientId")
    private val nullableMessageAdapter: JsonAdapter<Message?> =
        moshi.adapter(Message::class.java, emptySet(), "message")

    /**
     * A missing key leaves its field null, because neither constructor parameter has a default; a
     * repeated key keeps the last value read.
     */
    override fun fromJson(reader: JsonReader): MessageAcknowledgement {
        var clientId: String? = null
        var message: Message? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> clientId = nullableStringAdapter.fromJson(reader)
                1 -> message = nullableMessageAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys lose both name and value, so the reader stays on the next key
                    // and the read does not fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MessageAcknowledgement(
            clientId,
            message
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageAcknowledgement?) {
        requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("clientId")
        nullableStringAdapter.toJson(writer, value.clientId)
        writer.name("message")
        nullableMessageAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MessageAcknowledgement)"
    }
}
