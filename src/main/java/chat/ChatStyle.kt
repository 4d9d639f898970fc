package chat

/**
 * Colours of the chat views.
 */
class ChatStyle(private val inputTextColorId: Int = R.color.chat_input_text) {

    fun inputTextColor(): Int = inputTextColorId

    companion object {
        var current = ChatStyle()
    }
}
