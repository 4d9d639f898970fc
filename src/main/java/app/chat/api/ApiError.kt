/*
 * Names the kinds of failure a chat API call can end in.
 */
package app.chat.api

enum class ApiError {
    BAD_RESPONSE,
    MALFORMED_JSON,
    SESSION_TIMEOUT,
    CONNECTION_TIMEOUT,
    SERVER_ERROR,
    SERVER_UNREACHABLE
}
