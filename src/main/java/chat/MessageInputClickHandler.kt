package chat

/**
 * Told when the attachment button of the message input is clicked.
 */
fun interface MessageInputClickHandler {
    fun onAttachmentClick()
}
