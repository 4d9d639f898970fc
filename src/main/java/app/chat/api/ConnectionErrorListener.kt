/*
 * Callbacks fired by ApiClient's error interceptor; only onSessionInvalid takes a non-null body.
 */
package app.chat.api

interface ConnectionErrorListener {
    fun onServerUnreachable(errorBody: String?)
    fun onServerError(errorBody: String?)
    fun onSessionInvalid(errorBody: String)
    fun onTimeout()
    fun onMalformedJson()
}
