package job;

import androidx.annotation.NonNull;

import com.kochava.core.task.action.internal.TaskFailedException;

import log.Logger;
import logging.LoggerFactory;
import task.TaskRunner;
import task.ThreadType;

/**
 * A job that runs on a TaskRunner. start() runs it after getDelay() when isJobNeedsToStart()
 * holds. runJob() may end early through scheduleRetry (the job runs again after the wait) or
 * abort (it ends failed); either way the listener hears of the finished run, once the retries are
 * over. isReady() is true once a run has finished.
 */
public abstract class Job
{
    @NonNull private final Logger log;
    @NonNull private final String id;
    @NonNull private final TaskRunner taskRunner;
    @NonNull private final JobListener listener;
    private boolean running = false;
    private boolean ready = false;
    private long retryAfterMillis = -1;
    private int requestId = 0;

    protected Job(@NonNull final String id,
                  @NonNull final TaskRunner taskRunner,
                  @NonNull final ThreadType threadType,
                  @NonNull final JobListener listener)
    {
        this.id = id;
        this.taskRunner = taskRunner;
        this.listener = listener;
        this.log = LoggerFactory.getInstance().getLogger("Entitlements", id);
    }

    protected abstract boolean isJobNeedsToStart();

    protected abstract void runJob() throws TaskFailedException;

    protected abstract long getDelay();

    public final synchronized boolean isReady()
    {
        return ready;
    }

    public final synchronized boolean canStart()
    {
        return !running;
    }

    public final void start()
    {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        taskRunner.schedule(this::run, getDelay());
    }

    private void run()
    {
        boolean success;
        synchronized (this) {
            retryAfterMillis = -1;
        }
        try {
            if (!isJobNeedsToStart()) {
                log.debug(id + " has nothing to do");
                finish(true);
                return;
            }
            runJob();
            success = true;
        } catch (final TaskFailedException ex) {
            log.debug(id + " ended: " + ex.getMessage());
            success = false;
        } catch (final RuntimeException ex) {
            log.error(ex);
            success = false;
        }
        final long retry;
        synchronized (this) {
            retry = retryAfterMillis;
        }
        if (retry >= 0) {
            taskRunner.schedule(this::run, retry);
            return;
        }
        finish(success);
    }

    private void finish(final boolean success)
    {
        synchronized (this) {
            running = false;
            ready = true;
        }
        listener.onJobCompleted(this, success);
    }

    /**
     * Ends this run; the job runs again after retryAfterMillis.
     */
    protected final void scheduleRetry(final long retryAfterMillis) throws TaskFailedException
    {
        synchronized (this) {
            this.retryAfterMillis = Math.max(0, retryAfterMillis);
        }
        throw new TaskFailedException("retry after " + retryAfterMillis + " ms");
    }

    /**
     * Ends this run as failed.
     */
    protected final void abort() throws TaskFailedException
    {
        throw new TaskFailedException("aborted");
    }

    /**
     * Marks one transmit as done; the next request gets the next id.
     */
    protected final synchronized void completeTransmit()
    {
        requestId++;
    }

    protected final synchronized int getRequestId()
    {
        return requestId;
    }
}
