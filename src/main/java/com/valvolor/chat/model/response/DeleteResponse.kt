/*
 * Carries one optional message string that defaults to null when it is not supplied.
 */
package com.valvolor.chat.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteResponse(
    val message: String? = null
)
