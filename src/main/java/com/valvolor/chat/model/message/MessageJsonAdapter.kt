/*
 * Reads and writes Message as a JSON object that keeps the id under the key _id. fromJson collects
 * each recognised key into a local and records which keys appeared in a bit mask. It then calls
 * Message's Kotlin defaults constructor through reflection, so absent keys fall back to the
 * defaults declared on Message rather than to these locals. The reflective constructor is looked
 * up on the first read and cached. toJson writes all twelve keys in a fixed order through the same
 * per-type adapters, which are fetched once from Moshi when the adapter is built.
 */
package com.valvolor.chat.model.message

import com.valvolor.chat.model.attachment.Attachment
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Message>() {
    /**
     * Position in this table is both the index selectName reports and the mask bit its branch
     * clears, so reordering it means changing both together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "_id", "attachment", "clientId", "conversationId", "createdAt",
        "isMetadataShown", "sender", "status", "text", "type", "isCameraImage",
        "pathToSaveImageLocally"
    )
    /**
     * Serves all six String properties, not only id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableAttachmentAdapter: JsonAdapter<Attachment?> =
        moshi.adapter(Attachment::class.java, emptySet(), "attachment")
    /**
     * Uses the primitive type because isMetadataShown cannot be null, unlike isCameraImage, which
     * uses the boxed adapter below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isMetadataShown")
    private val nullableConversationMemberAdapter: JsonAdapter<ConversationMember?> =
        moshi.adapter(ConversationMember::class.java, emptySet(), "sender")
    private val nullableMessageStatusAdapter: JsonAdapter<MessageStatus?> =
        moshi.adapter(MessageStatus::class.java, emptySet(), "status")
    private val nullableMessageTypeAdapter: JsonAdapter<MessageType?> =
        moshi.adapter(MessageType::class.java, emptySet(), "type")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCameraImage")


    @Volatile
    private var constructorRef: Constructor<Message>? = null

    override fun fromJson(reader: JsonReader): Message {
        var id: String? = null
        var attachment: Attachment? = null
        var clientId: String? = null
        var conversationId: String? = null
        var createdAt: String? = null
        // These initial values are placeholders: for any key absent from the JSON the mask tells
        // the constructor to ignore them, so isMetadataShown ends up true, not false, and status
        // ends up SENT.
        var isMetadataShown = false
        var sender: ConversationMember? = null
        var status: MessageStatus? = null
        var text: String? = null
        var type: MessageType? = null
        var isCameraImage: Boolean? = null
        var pathToSaveImageLocally: String? = null
        // All bits start set, meaning use the default for every parameter, and reading key i
        // clears bit i. Example: JSON with only _id and text gives -1 and 0xfffffffe and
        // 0xfffffeff, which is 0xfffffefe, so only id and text come from the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // id
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // attachment
                    attachment = nullableAttachmentAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    // clientId
                    clientId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    // conversationId
                    conversationId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    // createdAt
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    // isMetadataShown
                    isMetadataShown = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isMetadataShown", "isMetadataShown", reader
                    )
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    // sender
                    sender = nullableConversationMemberAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    // status
                    status = nullableMessageStatusAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    // text
                    text = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    // type
                    type = nullableMessageTypeAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    // isCameraImage
                    isCameraImage = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }

                11 -> {
                    // pathToSaveImageLocally
                    pathToSaveImageLocally = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // Unrecognised keys are skipped whole; they neither fail the read nor touch
                    // the mask.
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameter list mirrors Message's twelve properties, then the Int mask and the
            // marker that Kotlin appends to its defaults constructor; any mismatch throws
            // NoSuchMethodException.
            localConstructor = Message::class.java.getDeclaredConstructor(
                String::class.java,
                Attachment::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                ConversationMember::class.java,
                MessageStatus::class.java,
                String::class.java,
                MessageType::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        // The trailing null fills the marker parameter, which only tells this constructor's
        // signature apart.
        return localConstructor.newInstance(
            id,
            attachment,
            clientId,
            conversationId,
            createdAt,
            isMetadataShown,
            sender,
            status,
            text,
            type,
            isCameraImage,
            pathToSaveImageLocally,
            mask,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Message?
    ) {
        requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        // Every property is written, null ones too; whether nulls actually appear in the output
        // depends on the writer's serializeNulls setting.
        writer.name("_id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("attachment")
        nullableAttachmentAdapter.toJson(writer, value.attachment)
        writer.name("clientId")
        nullableStringAdapter.toJson(writer, value.clientId)
        writer.name("conversationId")
        nullableStringAdapter.toJson(writer, value.conversationId)
        writer.name("createdAt")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.name("isMetadataShown")
        booleanAdapter.toJson(writer, value.isMetadataShown)
        writer.name("sender")
        nullableConversationMemberAdapter.toJson(writer, value.sender)
        writer.name("status")
        nullableMessageStatusAdapter.toJson(writer, value.status)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("type")
        nullableMessageTypeAdapter.toJson(writer, value.type)
        writer.name("isCameraImage")
        nullableBooleanAdapter.toJson(writer, value.isCameraImage)
        writer.name("pathToSaveImageLocally")
        nullableStringAdapter.toJson(writer, value.pathToSaveImageLocally)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Message)"
    }
}
