/*
 * Converts Token to and from a JSON object with one required key, token. fromJson skips unknown
 * keys and throws if the key is missing or its value is null, so a Token is only built from a real
 * string. toJson writes that single key.
 */
package com.valvolor.chat.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TokenJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Token>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "token")

    override fun fromJson(reader: JsonReader): Token {
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null throws here, while a missing key throws after the loop; if
                    // the key repeats, the last value wins.
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                        "token", reader)
                }
            }
        }
        reader.endObject()
        // Reached only after the whole object is read, so the error reports a missing key, not a
        // null one.
        return Token(token = token ?: throw Util.missingProperty("token", "token", reader))
    }

    override fun toJson(writer: JsonWriter, value: Token?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(27) {
            append("GeneratedJsonAdapter(").append("Token").append(')')
        }
    }
}
