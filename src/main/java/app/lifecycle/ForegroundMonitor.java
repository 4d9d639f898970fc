package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.Shutdownable;
import callback.SubscriptionHandle;
import callback.Subscriptions;

import task.ThreadType;
import task.Timer;

import task.TaskRunner;

import util.AppUtils;
import util.Lists;

/**
 * <p>Foreground monitor. Goes to the background 3 seconds after the last started activity stops.</p>
 */
@SuppressWarnings("WeakerAccess")
public final class ForegroundMonitor
        implements Foreground, Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2, Shutdownable {

    /**
     * The registered listeners.
     */
    private final List<ForegroundListener> listeners = Collections.synchronizedList(new ArrayList<ForegroundListener>());

    /**
     * Indicates if the listeners are registered.
     */
    private volatile boolean registered = false;

    /**
     * Indicates if the app is in the foreground.
     */
    private volatile boolean foreground = false;

    /**
     * Caches the last activity reference.
     */
    private WeakReference<Activity> activityRef = null;

    /**
     * The application context.
     */
    private final Context context;

    /**
     * The task runner.
     */
    private final TaskRunner taskRunner;

    /**
     * Defers calls by 3 seconds.
     */
    private final Timer timer;

    /**
     * Safe constructor.
     *
     * @param context    The context.
     * @param taskRunner The task runner.
     */
    private ForegroundMonitor(@NonNull final Context context,
                              @NonNull final TaskRunner taskRunner) {
        // Runs on a worker thread. This monitor's subscription handle is passed along with the
        // timer.
        this.context = context;
        this.taskRunner = taskRunner;
        final SubscriptionHandle handle = Subscriptions.subscribe(this);
        this.timer = taskRunner.createTimer(
                ThreadType.Worker,
                handle
        );

        // Only an Application can register lifecycle and component callbacks. For any other
        // context no activity or trim events arrive, registered stays false and the foreground
        // flag never changes after this constructor.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
            context.registerComponentCallbacks(this);
            registered = true;
        }

        // Sets the starting state without notifying listeners, since none can be registered yet.
        if (AppUtils.isAppForeground(context)) {
            foreground = true;
        }
    }

    /**
     * Cancelling first stops a pending 3 second background switch, so an activity starting again
     * inside that window keeps the app in the foreground.
     */
    private void enterForeground() {
        timer.cancel();

        // Listeners hear only real transitions, never a repeat of the same state.
        if (!foreground) {
            foreground = true;
            notifyForegroundChanged(true);
        }
    }

    private void notifyActivityResumed(@NonNull final Activity activity) {
        // Works on a snapshot, so listeners may add or remove themselves during dispatch. With no
        // listeners no task is posted, and callbacks always run on the task runner rather than the
        // lifecycle thread.
        final List<ForegroundListener> list = Lists.copy(listeners);
        if (list.isEmpty()) { return; }

        taskRunner.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        for (ForegroundListener listener : list) {
                            listener.onActivityResumed(activity);
                        }
                    }
                }
        );
    }

    /**
     * The parameter shadows the field, so the task delivers the value from the time of the call,
     * not the field's later value.
     */
    private void notifyForegroundChanged(final boolean foreground) {
        final List<ForegroundListener> list = Lists.copy(listeners);
        if (list.isEmpty()) { return; }

        taskRunner.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        for (ForegroundListener listener : list) {
                            listener.onForegroundChanged(foreground);
                        }
                    }
                }
        );
    }

    /**
     * Indicates if the app is in the foreground.
     *
     * @return {@code true} when in the foreground. {@code false} otherwise.
     */
    @Override
    public boolean isForeground() {
        // Read without the lock, which the volatile field allows.
        return foreground;
    }

    /**
     * Forces the foreground state to false. Tells the monitor to force go into the background.
     */
    @Override
    public synchronized void forceBackground() {
        enterBackground();
    }

    private void enterBackground() {
        if (foreground) {
            foreground = false;
            notifyForegroundChanged(false);
        }
    }

    /**
     * Registers a new listener. If the listener is already a part of the set, then it
     * is moved to the end.
     *
     * @param listener The listener.
     */
    @Override
    public void addListener(@NonNull final ForegroundListener listener) {
        // Removing before adding keeps each listener in the list once and moves a repeated one to
        // the end.
        listeners.remove(listener);
        listeners.add(listener);
    }

    /**
     * Removes the listener.
     *
     * @param listener The listener.
     */
    @Override
    public void removeListener(@NonNull final ForegroundListener listener) {
        listeners.remove(listener);
    }

    /**
     * Monitor lifecycle create.
     *
     * @param activity The activity.
     * @param bundle   The bundle.
     */
    @Override
    public synchronized void onActivityCreated(@NonNull final Activity activity,
                                               @Nullable final Bundle bundle) {
    }

    /**
     * Monitor lifecycle destroy.
     *
     * @param activity The activity.
     */
    @Override
    public synchronized void onActivityDestroyed(@NonNull final Activity activity) {
    }

    /**
     * Monitor lifecycle pause.
     *
     * @param activity The activity.
     */
    @Override
    public synchronized void onActivityPaused(@NonNull final Activity activity) {
        // Refills the reference only after a stop has cleared it. When going from A to B, stopping
        // A clears the reference, B's pause restores it, and B's stop can then start the timer.
        if (activityRef == null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Monitor lifecycle resume.
     *
     * @param activity The activity.
     */
    @Override
    public synchronized void onActivityResumed(@NonNull final Activity activity) {
        // Like pause, this only refills a cleared reference. A reference already set by
        // onActivityStarted is kept.
        if (activityRef == null) {
            activityRef = new WeakReference<>(activity);
        }

        enterForeground();
        notifyActivityResumed(activity);
    }

    /**
     * Monitor lifecycle save instance state.
     *
     * @param activity The activity.
     * @param bundle   The bundle.
     */
    @Override
    public synchronized void onActivitySaveInstanceState(@NonNull final Activity activity,
                                                         @Nullable final Bundle bundle) {
    }

    /**
     * Monitor lifecycle start.
     *
     * @param activity The activity.
     */
    @Override
    public synchronized void onActivityStarted(@NonNull final Activity activity) {
        // Always tracks the most recently started activity.
        activityRef = new WeakReference<>(activity);
        enterForeground();
    }

    /**
     * Monitor lifecycle stop.
     *
     * @param activity The activity.
     */
    @Override
    public synchronized void onActivityStopped(@NonNull final Activity activity) {
        // Only the stop of the last tracked activity schedules the background switch. If B started
        // before A stopped, A's stop finds B, starts no timer, and only clears the reference.
        if (foreground && activityRef != null) {
            final Activity lastActivity = activityRef.get();
            if (lastActivity != null && lastActivity.equals(activity)) {
                // Cancel then start restarts the full 3000 ms delay instead of keeping an older
                // one.
                timer.cancel();
                timer.start(3000L);
            }
        }
        // Always cleared, so a later pause or resume must supply the next reference.
        activityRef = null;
    }

    /**
     * Goes to the background when the UI is hidden.
     *
     * @param level The system level for trim.
     */
    @Override
    public synchronized void onTrimMemory(final int level) {
        if (foreground) {
            // UI_HIDDEN goes to the background at once, with no 3 second delay.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                timer.cancel();
                enterBackground();
            }
        }
    }

    /**
     * Configuration changed.
     *
     * @param configuration The config object.
     */
    @Override
    public synchronized void onConfigurationChanged(@NonNull final Configuration configuration) {
    }

    /**
     * The device was low on memory.
     */
    @Override
    public synchronized void onLowMemory() {
    }

    /**
     * Shuts down the monitor.
     */
    @Override
    public synchronized void shutdown() {
        // A second call, or a call after a construction that never registered, returns here.
        if (!registered) {
            return;
        }
        registered = false;

        listeners.clear();

        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(this);
            context.unregisterComponentCallbacks(this);
        }

        timer.cancel();
    }

    /**
     * Creates the monitor.
     *
     * @param context    The context.
     * @param taskRunner The task runner.
     * @return Returns the created monitor.
     */
    @NonNull
    public static Foreground create(@NonNull final Context context,
                                     @NonNull final TaskRunner taskRunner) {
        return new ForegroundMonitor(context, taskRunner);
    }
}
