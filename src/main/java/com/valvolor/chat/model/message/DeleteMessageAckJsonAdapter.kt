/*
 * Converts DeleteMessageAck to and from a JSON object with one optional key, messageId. fromJson
 * notes in mask0 whether that key appeared. It then builds the object through the defaults
 * constructor, which is found by reflection on first use and cached in constructorRef. toJson
 * writes messageId on every call.
 */
package com.valvolor.chat.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeleteMessageAckJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteMessageAck>() {
  private val options: JsonReader.Options = JsonReader.Options.of("messageId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "messageId")

  /**
   * Volatile so that a constructor cached by one thread is visible to later calls on other
   * threads. If two threads race, the lookup is simply done twice.
   */
  @Volatile
  private var constructorRef: Constructor<DeleteMessageAck>? = null

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("DeleteMessageAck").append(')')
  }

  override fun fromJson(reader: JsonReader): DeleteMessageAck {
    var messageId: String? = null
    // Bit 0 clears when messageId is read. With {} the mask stays -1 and the default null is used.
    // With {"messageId":"m1"} it becomes 0xfffffffe (-2) and m1 is passed.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          messageId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<DeleteMessageAck> = this.constructorRef ?:
        DeleteMessageAck::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    return localConstructor.newInstance(
        messageId,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: DeleteMessageAck?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("messageId")
    nullableStringAdapter.toJson(writer, value.messageId)
    writer.endObject()
  }
}
