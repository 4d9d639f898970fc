/*
 * Converts DeleteResponse to and from a JSON object with one optional key, message. Reading notes
 * in a bit mask whether the key appeared and builds the object through the Kotlin defaults
 * constructor. A missing key therefore yields the class default of null, while an explicit null is
 * passed through. Writing emits the message key with its value.
 */
package com.valvolor.chat.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DeleteResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteResponse>() {
    private val options = JsonReader.Options.of("message")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "message")

    /**
     * Filled on the first read and reused afterwards; a race between threads only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DeleteResponse>? = null

    override fun fromJson(reader: JsonReader): DeleteResponse {
        var message: String? = null
        // Bit 0 stays set unless message is read; a set bit tells the defaults constructor to use
        // the declared default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFEL.toInt() // 0b11111111111111111111111111111110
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
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<DeleteResponse> = this.constructorRef ?:
            DeleteResponse::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: {} leaves mask0 at -1, so message takes its default. {"message": "ok"} gives
        // 0xFFFFFFFE, and message is "ok".
        return localConstructor.newInstance(message, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: DeleteResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("DeleteResponse").append(')') }
}
