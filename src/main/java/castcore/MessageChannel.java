package castcore;

/**
 * A channel that receives the messages of one cast namespace.
 */
public interface MessageChannel {
}
