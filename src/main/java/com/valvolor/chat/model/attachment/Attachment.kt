/*
 * Holds an attachment's type, URL and file name, all nullable, and bases equality, hashing and the
 * text form on all three fields.
 */
package com.valvolor.chat.model.attachment

import com.squareup.moshi.JsonClass

/**
 * A message attachment.
 */
@JsonClass(generateAdapter = true)
class Attachment(
    val type: AttachmentType? = null,
    var url: String? = null,
    val fileName: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Attachment) return false

        // Fields compare with ==, so null matches only null.
        if (type != other.type) return false
        if (url != other.url) return false
        if (fileName != other.fileName) return false

        return true
    }

    /**
     * Null fields count as 0, so an all-null attachment hashes to 0; since url is mutable,
     * changing it changes the hash.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (fileName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Attachment(type=$type, url=$url, fileName=$fileName)"
    }
}
