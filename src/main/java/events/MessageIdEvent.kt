package events

/**
 * The id of the newest message of a chat room, posted after its first page loads.
 */
class MessageIdEvent(val messageId: String?)
