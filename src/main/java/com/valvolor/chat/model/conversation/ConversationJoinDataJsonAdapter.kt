/*
 * Converts ConversationJoinData to and from a JSON object whose single required key is
 * conversationId. fromJson skips unknown keys and calls the constructor directly, since the one
 * field has no default. toJson writes that key back.
 */
package com.valvolor.chat.model.conversation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConversationJoinDataJsonAdapter(moshi: Moshi) : JsonAdapter<ConversationJoinData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("conversationId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "conversationId")

  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("ConversationJoinData").append(')')
  }

  override fun fromJson(reader: JsonReader): ConversationJoinData {
    var conversationId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here instead of being stored, because conversationId is non-null.
        0 -> conversationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "conversationId", "conversationId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, conversationId is still null and missingProperty throws, so both
    // an absent key and a null value fail.
    return ConversationJoinData(
        conversationId = conversationId ?: throw Util.missingProperty("conversationId",
            "conversationId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ConversationJoinData?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("conversationId")
    stringAdapter.toJson(writer, value.conversationId)
    writer.endObject()
  }
}
