package chat

/**
 * Told when a picked file can't be sent (the host shows its own message).
 */
fun interface FileNotValidHandler {
    fun onFileNotValid()
}
