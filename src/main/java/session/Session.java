package session;

/**
 * The session data the tracker keeps.
 */
public interface Session
{
}
