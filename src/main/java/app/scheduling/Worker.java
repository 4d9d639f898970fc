/*
 * Controls and state queries for a background worker, covering pause, shutdown, interval and
 * retries.
 */
package app.scheduling;

public interface Worker
{
    boolean isRunning();

    void setPaused(boolean isPaused);

    boolean isPaused();

    long getElapsed();

    int getRetryCount();

    void shutdown();

    long getInterval();

    void start();
}
