package app.chat

/**
 * Layouts and colours the message list uses.
 */
object ChatConfig {
    private var loaderColorId: Int? = R.color.message_bubble_own

    fun getLoaderColorId(): Int? = loaderColorId

    fun getOwnMessageLayoutId(): Int = R.layout.message_bubble_own_text

    fun getOtherMessageLayoutId(): Int = R.layout.message_bubble_other_text
}
