package session

/**
 * The signed-in chat user; messages whose sender has this identifier are the user's own.
 */
class CurrentUser {
    var identifier: String? = null

    companion object {
        val instance = CurrentUser()
    }
}
