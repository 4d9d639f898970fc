package task;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import callback.SubscriptionHandle;

/**
 * Runs the SDK's tasks in order on one daemon worker thread. An exception that escapes a task is
 * handed to the listeners and the runner goes on.
 */
public final class TaskRunner
{
    @NonNull private final ScheduledExecutorService executor;
    @NonNull private final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Thread workerThread;

    public TaskRunner(@NonNull final String name)
    {
        executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            final Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            workerThread = thread;
            return thread;
        });
    }

    public void addListener(@NonNull final ActivityListener listener)
    {
        listeners.remove(listener);
        listeners.add(listener);
    }

    public void execute(@NonNull final Runnable task)
    {
        schedule(task, 0);
    }

    /**
     * Runs the task on the worker thread after delayMillis.
     */
    @NonNull
    public Future<?> schedule(@NonNull final Runnable task, final long delayMillis)
    {
        return executor.schedule(() -> {
            try {
                task.run();
            } catch (final Throwable throwable) {
                for (final ActivityListener listener : listeners) {
                    listener.onUncaughtException(Thread.currentThread(), throwable);
                }
            }
        }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    public boolean isWorkerThread()
    {
        return Thread.currentThread() == workerThread;
    }

    /**
     * A timer whose expiry forces the subscriber into the background.
     */
    @NonNull
    public Timer createTimer(@NonNull final ThreadType threadType, @NonNull final SubscriptionHandle handle)
    {
        return new Timer(this, handle);
    }
}
