/*
 * Converts MessageListWrapper to and from a JSON object with the keys messages, limit, total and
 * page. Reading collects each known key into a local and records in a bit mask which keys
 * appeared. It then builds the object through the Kotlin defaults constructor, so absent keys fall
 * back to the class's own defaults. Writing emits the four keys in a fixed order through the same
 * two delegate adapters.
 */
package com.valvolor.chat.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageListWrapperJsonAdapter(moshi: Moshi) : JsonAdapter<MessageListWrapper>() {
    /**
     * selectName returns the index of a name in this list, so the when branches below depend on
     * this order; any other key yields -1.
     */
    private val options = JsonReader.Options.of("messages", "limit", "total", "page")

    private val nullableListOfMessageAdapter = moshi.adapter<List<Message>?>(Types.newParameterizedType(MutableList::class.java, Message::class.java),
        emptySet(), "messages")
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "limit")

    /**
     * Holds the reflective constructor after the first read. If two threads race, each looks it
     * up, and either result is stored; both refer to the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MessageListWrapper>? = null

    override fun fromJson(reader: JsonReader): MessageListWrapper {
        var messages: List<Message>? = null
        var limit: Int? = null
        var total: Int? = null
        var page: Int? = null
        // Starts with every bit set. Bit n is cleared when the key at option index n is read, even
        // if its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    messages = nullableListOfMessageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFEL.toInt() // 0b11111111111111111111111111111110
                }
                1 -> {
                    limit = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFDL.toInt() // 0b11111111111111111111111111111101
                }
                2 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFBL.toInt() // 0b11111111111111111111111111111011
                }
                3 -> {
                    page = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7L.toInt() // 0b11111111111111111111111111110111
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
        val localConstructor: Constructor<MessageListWrapper> = this.constructorRef ?:
            MessageListWrapper::class.java.getDeclaredConstructor(MutableList::class.java,
            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The defaults constructor takes the declared default for each parameter whose bit is
        // still set. Example: {"limit": 5} leaves mask0 at 0xFFFFFFFD, so limit is 5 while
        // messages, total and page use their defaults. {"page": null} instead clears bit 3 and
        // passes null for page.
        return localConstructor.newInstance(messages, limit, total, page, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: MessageListWrapper?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("messages")
        nullableListOfMessageAdapter.toJson(writer, value.messages)
        writer.name("limit")
        nullableIntAdapter.toJson(writer, value.limit)
        writer.name("total")
        nullableIntAdapter.toJson(writer, value.total)
        writer.name("page")
        nullableIntAdapter.toJson(writer, value.page)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("MessageListWrapper").append(')') }
}
