package tracker.profile;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kochava.core.profile.internal.ProfileLoadException;

import profile.BaseProfile;

import queue.PayloadQueue;
import queue.PayloadQueueImpl;

import storage.Storage;
import storage.StorageFactory;

import task.TaskRunner;

/**
 * <p>Manages persistent tracking data profile.</p>
 * <p>For thread-safety, all methods accessing the {@link TrackerProfile} object should call
 * {@link BaseProfile#waitForInit(long)}.</p>
 */
@SuppressWarnings("WeakerAccess")
public final class TrackerProfile
        extends BaseProfile
        implements TrackerProfileApi {

    /**
     * The default start time for the initial install.
     */
    private final long defaultStartTime;

    /**
     * The install state properties.
     */
    private InstallState installState;

    /**
     * The session properties.
     */
    private SessionState sessionState;

    /**
     * The tracker properties.
     */
    private TrackerStore trackerState;

    /**
     * The device properties.
     */
    private DeviceState deviceState;

    /**
     * The settings properties.
     */
    private TrackerSettings settings;

    /**
     * The attribution properties.
     */
    private AttributionState attributionState;

    /**
     * The Tracker storage.
     */
    private Storage storage;

    /**
     * The event payload queue.
     */
    private PayloadQueue eventsQueue;

    /**
     * The updates queue.
     */
    private PayloadQueue updatesQueue;

    /**
     * The identity link queue.
     */
    private PayloadQueue identityLinkQueue;

    /**
     * The token queue.
     */
    private PayloadQueue tokenQueue;

    /**
     * The session queue.
     */
    private PayloadQueue sessionQueue;

    /**
     * The clicks queue.
     */
    private PayloadQueue clicksQueue;

    /**
     * Safe constructor.
     *
     * @param context          The context
     * @param taskRunner       The task runner.
     * @param defaultStartTime The default start time for the initial install.
     */
    private TrackerProfile(@NonNull final Context context,
                           @NonNull final TaskRunner taskRunner,
                           final long defaultStartTime) {
        super(context, taskRunner);
        this.defaultStartTime = defaultStartTime;
    }

    /**
     * Gets the Tracker events payload queue.
     *
     * @return The Tracker events payload queue.
     */
    @Override
    public final PayloadQueue getEventsQueue() throws ProfileLoadException {
        // Every getter waits up to 5000 ms for initialize. Before it runs, the fields are null.
        waitForInit(5000L);
        synchronized (this) {
            return eventsQueue;
        }
    }

    /**
     * Gets the tracker settings.
     *
     * @return The tracker settings.
     */
    @Override
    public final TrackerSettings getSettings() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return settings;
        }
    }

    /**
     * Gets the Tracker identity link payload queue.
     *
     * @return The Tracker identity link payload queue.
     */
    @Override
    public final PayloadQueue getIdentityLinkQueue() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return identityLinkQueue;
        }
    }

    /**
     * Gets the Tracker session payload queue.
     *
     * @return The Tracker session payload queue.
     */
    @Override
    public final PayloadQueue getSessionQueue() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return sessionQueue;
        }
    }

    /**
     * Gets the Tracker clicks payload queue.
     *
     * @return The Tracker clicks payload queue.
     */
    @Override
    public final PayloadQueue getClicksQueue() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return clicksQueue;
        }
    }

    /**
     * Gets the Tracker updates payload queue.
     *
     * @return The Tracker updates payload queue.
     */
    @Override
    public final PayloadQueue getUpdatesQueue() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return updatesQueue;
        }
    }

    /**
     * Gets the Tracker token payload queue.
     *
     * @return The Tracker token payload queue.
     */
    @Override
    public final PayloadQueue getTokenQueue() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return tokenQueue;
        }
    }

    /**
     * Gets the attribution state.
     *
     * @return The attribution state.
     */
    @Override
    public final AttributionState getAttributionState() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return attributionState;
        }
    }

    /**
     * Gets the install state properties.
     *
     * @return The install state properties.
     */
    @Override
    public final InstallState getInstallState() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return installState;
        }
    }

    /**
     * Gets the session properties.
     *
     * @return The session properties.
     */
    @Override
    public final SessionState getSessionState() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return sessionState;
        }
    }

    /**
     * Gets the device properties.
     *
     * @return The device properties.
     */
    @Override
    public final DeviceState getDeviceState() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return deviceState;
        }
    }

    /**
     * Gets the tracker properties.
     *
     * @return The tracker properties.
     */
    @Override
    public final TrackerStore getTrackerState() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return trackerState;
        }
    }

    /**
     * Initialize
     */
    @Override
    protected final void initialize() {
        // Each queue gets its own name, so the six queues persist apart from each other and from
        // storage.
        final Storage storage = StorageFactory.create(context, taskRunner, "com.kochava.tracker.tracker.profile");
        final PayloadQueue eventQueue = PayloadQueueImpl.create(context, taskRunner, "com.kochava.tracker.tracker.profile.events_queue", 100);
        final PayloadQueue updateQueue = PayloadQueueImpl.create(context, taskRunner, "com.kochava.tracker.tracker.profile.updates_queue", 100);
        final PayloadQueue identityLinkQueue = PayloadQueueImpl.create(context, taskRunner, "com.kochava.tracker.tracker.profile.identitylink_queue", 100);
        final PayloadQueue tokenQueue = PayloadQueueImpl.create(context, taskRunner, "com.kochava.tracker.tracker.profile.token_queue", 100);
        final PayloadQueue sessionQueue = PayloadQueueImpl.create(context, taskRunner, "com.kochava.tracker.tracker.profile.session_queue", 100);
        final PayloadQueue clicksQueue = PayloadQueueImpl.create(context, taskRunner, "com.kochava.tracker.tracker.profile.clicks_queue", 100);

        // All six states share one storage. Install and attribution state also take
        // defaultStartTime.
        installState = new InstallStateImpl(storage, defaultStartTime);
        sessionState = new SessionStateImpl(storage);
        trackerState = new TrackerStoreImpl(storage);
        deviceState = new DeviceStateImpl(storage);
        settings = new TrackerSettingsImpl(storage);
        attributionState = new AttributionStateImpl(storage, defaultStartTime);

        // The queues and storage are assigned under the lock, alongside the loads and migration.
        synchronized (this) {
            this.storage = storage;
            this.eventsQueue = eventQueue;
            this.updatesQueue = updateQueue;
            this.identityLinkQueue = identityLinkQueue;
            this.tokenQueue = tokenQueue;
            this.sessionQueue = sessionQueue;
            this.clicksQueue = clicksQueue;

            // Every state loads before the new-install check, so that check and the migration see
            // persisted values.
            this.installState.load();
            this.sessionState.load();
            this.trackerState.load();
            this.deviceState.load();
            this.settings.load();
            this.attributionState.load();

            // On a new install, run the migration.
            if (this.installState.isNewInstall()) {
                TrackerMigration.migrate(
                        context,
                        defaultStartTime,
                        installState,
                        trackerState,
                        settings
                );
            }
        }
    }

    /**
     * On clear.
     *
     * @param enableStore Passed to every state, the storage and every queue.
     */
    @Override
    protected final void onClear(final boolean enableStore) throws ProfileLoadException {
        // Applies one flag to every state, the storage and all six queues under one lock. Callers
        // never see them mixed.
        waitForInit(5000L);
        synchronized (this) {
            installState.setEnabled(enableStore);
            sessionState.setEnabled(enableStore);
            trackerState.setEnabled(enableStore);
            deviceState.setEnabled(enableStore);
            settings.setEnabled(enableStore);
            attributionState.setEnabled(enableStore);
            storage.setEnabled(enableStore);
            eventsQueue.setEnabled(enableStore);
            updatesQueue.setEnabled(enableStore);
            identityLinkQueue.setEnabled(enableStore);
            tokenQueue.setEnabled(enableStore);
            sessionQueue.setEnabled(enableStore);
            clicksQueue.setEnabled(enableStore);
        }
    }

    /**
     * Creates the TrackerProfile object.
     *
     * @param context          The context.
     * @param taskRunner       The task runner.
     * @param defaultStartTime The default start time for the initial install.
     * @return Returns the created profile.
     */
    public static TrackerProfileApi create(@NonNull final Context context,
                                           @NonNull final TaskRunner taskRunner,
                                           final long defaultStartTime) {
        return new TrackerProfile(context, taskRunner, defaultStartTime);
    }
}
