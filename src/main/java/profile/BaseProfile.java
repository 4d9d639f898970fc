package profile;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kochava.core.profile.internal.ProfileLoadException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import profilestate.ProfileListener;
import task.TaskRunner;

/**
 * Loads a profile once, on its task runner: initialize() runs there, then the listeners hear
 * onProfileLoaded(). The first addListener or waitForInit starts the load.
 */
public abstract class BaseProfile implements Profile
{
    @NonNull protected final Context context;
    @NonNull protected final TaskRunner taskRunner;
    @NonNull private final List<ProfileListener> listeners = new CopyOnWriteArrayList<>();
    private final Object initLock = new Object();
    private boolean loadStarted = false;
    private boolean initialized = false;

    protected BaseProfile(@NonNull final Context context, @NonNull final TaskRunner taskRunner)
    {
        this.context = context;
        this.taskRunner = taskRunner;
    }

    protected abstract void initialize();

    protected abstract void onClear(boolean enableStore) throws ProfileLoadException;

    @Override
    public final void addListener(@NonNull final ProfileListener listener)
    {
        listeners.remove(listener);
        listeners.add(listener);
        synchronized (initLock) {
            if (initialized) {
                taskRunner.execute(listener::onProfileLoaded);
                return;
            }
        }
        startLoad();
    }

    private void startLoad()
    {
        synchronized (initLock) {
            if (loadStarted) {
                return;
            }
            loadStarted = true;
        }
        taskRunner.execute(this::runInitialize);
    }

    private void runInitialize()
    {
        synchronized (initLock) {
            if (initialized) {
                return;
            }
            // Only the call that loads tells the listeners.
            initialize();
            initialized = true;
            initLock.notifyAll();
        }
        for (final ProfileListener listener : listeners) {
            listener.onProfileLoaded();
        }
    }

    /**
     * Blocks until the profile has loaded, at most timeoutMillis. On the runner's own thread the
     * load runs at once, since a queued load could not run while it waits.
     */
    protected final void waitForInit(final long timeoutMillis) throws ProfileLoadException
    {
        if (taskRunner.isWorkerThread()) {
            synchronized (initLock) {
                loadStarted = true;
            }
            runInitialize();
            return;
        }
        startLoad();
        final long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (initLock) {
            while (!initialized) {
                final long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new ProfileLoadException("Profile failed to load within " + timeoutMillis + " ms");
                }
                try {
                    initLock.wait(left);
                } catch (final InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    throw new ProfileLoadException("Interrupted while loading the profile");
                }
            }
        }
    }
}
