/*
 * Converts ConversationMember to and from JSON, mapping the key _id to identifier and reusing one
 * nullable string adapter for all three fields. fromJson records in mask0 which defaulted fields
 * were present. It then builds the object through the defaults constructor, which is cached in
 * constructorRef. toJson writes all three keys, including _id.
 */
package com.valvolor.chat.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConversationMemberJsonAdapter(moshi: Moshi) : JsonAdapter<ConversationMember>() {
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "name", "profileImageUrl")

  /**
   * Shared by identifier, name and profileImageUrl, since each is a nullable String.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "identifier")

  @Volatile
  private var constructorRef: Constructor<ConversationMember>? = null

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("ConversationMember").append(')')
  }

  override fun fromJson(reader: JsonReader): ConversationMember {
    var identifier: String? = null
    var name: String? = null
    var profileImageUrl: String? = null
    // Bit 1 stands for name and bit 2 for profileImageUrl. Because identifier has no default, bit
    // 0 is never cleared and an absent _id simply yields null. For {"_id":"a","name":"Bo"}, mask0
    // ends at 0xfffffffd, so profileImageUrl takes its default.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Every field accepts null, so none of these branches throws on a JSON null.
        0 -> identifier = nullableStringAdapter.fromJson(reader)
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          profileImageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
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
    val localConstructor: Constructor<ConversationMember> = this.constructorRef ?:
        ConversationMember::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Arguments are the three fields in declared order, then the mask and a null marker.
    return localConstructor.newInstance(
        identifier,
        name,
        profileImageUrl,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ConversationMember?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_id")
    nullableStringAdapter.toJson(writer, value.identifier)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("profileImageUrl")
    nullableStringAdapter.toJson(writer, value.profileImageUrl)
    writer.endObject()
  }
}
