package castcore;

/**
 * A message sent on a cast channel.
 */
public interface CastMessage {
}
