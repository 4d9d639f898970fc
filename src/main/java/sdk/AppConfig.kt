package sdk

import android.view.View
import chatsdk.ChatSdk

/**
 * What the host app set up through ChatSdk, as the chat screens read it.
 */
object AppConfig {
    fun fileProviderAuthority(): String = ChatSdk.fileProviderAuthority ?: ""

    fun emptyTitle(): Int = R.string.chat_empty_title

    fun emptyMessage(): Int = R.string.chat_empty_message

    /** No custom view: the empty state shows its title and message. */
    fun emptyIcon(): View? = null
}
