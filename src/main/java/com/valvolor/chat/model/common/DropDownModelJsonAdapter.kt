/*
 * Converts DropDownModel to and from JSON objects keyed id, stringResId, subMenuItems and
 * isHasNext, reading nested sub-menus through a list adapter for DropDownModel obtained from
 * moshi. fromJson accepts fields in any order and skips unknown keys. It records in a bitmask
 * which defaulted fields were present, then builds the object through the Kotlin defaults
 * constructor, which is looked up by reflection once and cached in constructorRef. toJson emits
 * the four fields in a fixed order.
 */
package com.valvolor.chat.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DropDownModelJsonAdapter(moshi: Moshi) : JsonAdapter<DropDownModel>() {
    /**
     * The order of these names sets the indices that selectName returns in fromJson, so 0 to 3
     * must stay aligned with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "stringResId", "subMenuItems", "isHasNext")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableListOfDropDownModelAdapter:
            JsonAdapter<List<DropDownModel>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            DropDownModel::class.java), emptySet(), "subMenuItems")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isHasNext")

    /**
     * Filled on the first fromJson call and marked Volatile so that a constructor stored by one
     * thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<DropDownModel>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("DropDownModel").append(')')
    }

    override fun fromJson(reader: JsonReader): DropDownModel {
        var id: Int? = 0
        var stringResId: Int? = null
        var subMenuItems: List<DropDownModel>? = null
        var isHasNext: Boolean? = false
        // A set bit i means constructor parameter i takes its data class default, and each bit is
        // cleared as its field is read. For {"stringResId":5,"isHasNext":true} only bit 3 clears,
        // giving 0xFFFFFFF7, so id becomes 0 and subMenuItems becomes null from the defaults.
        var mask = 0xFFFFFFFF.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                // No bit is cleared here because stringResId has no default; its value must be
                // present and is checked when the object is built.
                1 -> stringResId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "stringResId", "stringResId", reader)
                2 -> {
                    // An explicit JSON null is accepted and still clears bit 2, so null is passed
                    // instead of the default.
                    subMenuItems = nullableListOfDropDownModelAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    isHasNext = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isHasNext",
                            "isHasNext", reader)
                    mask = mask and 0xFFFFFFF7.toInt()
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
        val localConstructor = this.constructorRef ?: DropDownModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Arguments follow the declared order, then the mask and a null marker. A missing
        // stringResId throws while the arguments are evaluated, before any object is created.
        return localConstructor.newInstance(
                id,
                stringResId ?: throw Util.missingProperty("stringResId",
                        "stringResId", reader),
                subMenuItems,
                isHasNext,
                mask,
                /* DefaultConstructorMarker */ null)
    }

    override fun toJson(writer: JsonWriter, value: DropDownModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("stringResId")
        intAdapter.toJson(writer, value.stringResId)
        writer.name("subMenuItems")
        nullableListOfDropDownModelAdapter.toJson(writer, value.subMenuItems)
        writer.name("isHasNext")
        booleanAdapter.toJson(writer, value.isHasNext)
        writer.endObject()
    }
}
