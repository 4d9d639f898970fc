/*
 * Converts Attachment to and from a JSON object with keys type, url and fileName. fromJson accepts
 * keys in any order, skips unknown ones, and keeps a bit mask of which keys it saw. It then builds
 * the object through the Kotlin default-arguments constructor, so keys that are absent take the
 * class defaults. toJson writes all three keys in a fixed order.
 */
package com.valvolor.chat.model.attachment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttachmentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Attachment>() {

    /**
     * The order here fixes the indexes 0, 1 and 2 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
        "url",
        "fileName")

    private val nullableAttachmentTypeAdapter: JsonAdapter<AttachmentType?> =
        moshi.adapter(AttachmentType::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "url")

    /**
     * The constructor is looked up once and cached; Volatile makes the cached value visible across
     * threads, and a race only costs a second lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Attachment>? = null

    override fun fromJson(reader: JsonReader): Attachment {
        var type: AttachmentType? = null
        var url: String? = null
        var fileName: String? = null
        // A set bit tells the constructor to use that parameter's default, and each key read
        // clears its bit: bit 0 for type, bit 1 for url, bit 2 for fileName, so reading only url
        // gives 0xfffffffd.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key and its whole value are consumed so the loop resumes at the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = nullableAttachmentTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    fileName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef ?: Attachment::class.java.getDeclaredConstructor(
            AttachmentType::class.java,
            String::class.java,
            String::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The final null fills the marker parameter.
        return localConstructor.newInstance(type, url, fileName, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Attachment?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        // Whether null fields appear in the output depends on the writer's serializeNulls setting.
        nullableAttachmentTypeAdapter.toJson(writer, value.type)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("fileName")
        nullableStringAdapter.toJson(writer, value.fileName)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("Attachment").append(')')
        }
    }
}
