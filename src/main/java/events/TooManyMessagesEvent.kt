package events

/**
 * Posted when the server refuses to list the messages since a time because there are too many.
 */
class TooManyMessagesEvent
