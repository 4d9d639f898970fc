/*
 * Reads and writes ChatViewState as a JSON object with the keys isLoading, messages and
 * hasMorePages. Both directions share one Boolean adapter for the two flags and one list adapter
 * for the messages, both taken from the Moshi instance at construction. Reading accepts missing
 * and unknown keys but rejects explicit JSON nulls. Writing always emits all three keys in a fixed
 * order.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChatViewStateJsonAdapter(moshi: Moshi): JsonAdapter<ChatViewState>() {

    /**
     * selectName returns 0, 1 or 2 by position in this list, so the branches in fromJson depend on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("isLoading", "messages", "hasMorePages")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isLoading")
    private val messageListAdapter: JsonAdapter<MutableList<Message>> = moshi.adapter(Types.newParameterizedType(
        MutableList::class.java, Message::class.java), emptySet(), "messages")

    override fun fromJson(reader: JsonReader): ChatViewState {
        // Nullable locals tell a missing key apart from a read value, so absent keys fall back to
        // the defaults below.
        var isLoading: Boolean? = null
        var messages: MutableList<Message>? = null
        var hasMorePages: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isLoading = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isLoading", "isLoading", reader)
                1 -> messages = messageListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("messages", "messages", reader)
                2 -> hasMorePages = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hasMorePages", "hasMorePages", reader)
                -1 -> {
                    // An unrecognised key makes selectName return -1; its name and value are both
                    // skipped so the reader stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key gets the same default as the data class, e.g. {"messages":[]} yields
        // isLoading = true and hasMorePages = true.
        return ChatViewState(
           isLoading = isLoading ?: true,
           messages = messages ?: mutableListOf(),
           hasMorePages = hasMorePages ?: true
        )
    }

    override fun toJson(writer: JsonWriter, value: ChatViewState?) {
        // A null value is refused rather than written as JSON null; nullSafe() is the way to allow
        // that.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isLoading")
        booleanAdapter.toJson(writer, value.isLoading)
        writer.name("messages")
        messageListAdapter.toJson(writer, value.messages)
        writer.name("hasMorePages")
        booleanAdapter.toJson(writer, value.hasMorePages)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(35)
            .append("GeneratedJsonAdapter(").append("ChatViewState").append(')')
            .toString()
    }

}
