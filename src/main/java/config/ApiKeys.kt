package config

import chatsdk.ChatSdk

/**
 * The api key sent before a user token is known. It is a setting (ChatSdk's access token), not a
 * value in the code.
 */
enum class ApiKeys {
    DEFAULT;

    fun key(): String = ChatSdk.accessToken ?: ""
}
