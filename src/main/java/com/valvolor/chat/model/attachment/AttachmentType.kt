/*
 * Maps the two attachment kinds to the one-letter codes Moshi reads and writes in JSON.
 */
package com.valvolor.chat.model.attachment

import com.squareup.moshi.Json

enum class AttachmentType {
    @Json(name = "I") Image,
    @Json(name = "F") File
}
