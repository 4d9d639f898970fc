package cast.internal;

/**
 * The app's callbacks for a cast session client.
 */
public interface ClientCallbacks {
}
