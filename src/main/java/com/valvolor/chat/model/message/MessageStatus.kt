package com.valvolor.chat.model.message

/** CREATED: shown locally, not yet on the server. */
enum class MessageStatus {
    SENT,
    FAILED,
    CREATED
}
