/*
 * Holds one non-null token string and bases equality, hashing and the text form on it.
 */
package com.valvolor.chat.model.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Token(
    val token: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Token) return false

        if (token != other.token) return false

        return true
    }

    override fun hashCode(): Int {
        return token.hashCode()
    }

    /**
     * The text form contains the full token value.
     */
    override fun toString(): String {
        return "Token(token=$token)"
    }
}
