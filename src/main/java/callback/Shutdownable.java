package callback;

/**
 * A component that a timer can force into the background.
 */
public interface Shutdownable
{
    void forceBackground();
}
