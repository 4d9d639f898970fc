package tracker.profile;

import com.kochava.core.profile.internal.ProfileLoadException;

import profile.Profile;

import queue.PayloadQueue;

/**
 * <p>Manages persistent tracking data profile.</p>
 * <p>For thread-safety, all methods accessing the {@link TrackerProfile} object should call
 * {@link profile.BaseProfile#waitForInit(long)}.</p>
 */
@SuppressWarnings("WeakerAccess")
public interface TrackerProfileApi extends Profile {

    /**
     * Gets the Tracker events payload queue.
     *
     * @return The Tracker events payload queue.
     */
    PayloadQueue getEventsQueue() throws ProfileLoadException;

    /**
     * Gets the tracker settings.
     *
     * @return The tracker settings.
     */
    TrackerSettings getSettings() throws ProfileLoadException;

    /**
     * Gets the Tracker identity link payload queue.
     *
     * @return The Tracker identity link payload queue.
     */
    PayloadQueue getIdentityLinkQueue() throws ProfileLoadException;

    /**
     * Gets the Tracker session payload queue.
     *
     * @return The Tracker session payload queue.
     */
    PayloadQueue getSessionQueue() throws ProfileLoadException;

    /**
     * Gets the Tracker clicks payload queue.
     *
     * @return The Tracker clicks payload queue.
     */
    PayloadQueue getClicksQueue() throws ProfileLoadException;

    /**
     * Gets the Tracker updates payload queue.
     *
     * @return The Tracker updates payload queue.
     */
    PayloadQueue getUpdatesQueue() throws ProfileLoadException;

    /**
     * Gets the Tracker token payload queue.
     *
     * @return The Tracker token payload queue.
     */
    PayloadQueue getTokenQueue() throws ProfileLoadException;

    /**
     * Gets the attribution state.
     *
     * @return The attribution state.
     */
    AttributionState getAttributionState() throws ProfileLoadException;

    /**
     * Gets the install state properties.
     *
     * @return The install state properties.
     */
    InstallState getInstallState() throws ProfileLoadException;

    /**
     * Gets the session properties.
     *
     * @return The session properties.
     */
    SessionState getSessionState() throws ProfileLoadException;

    /**
     * Gets the device properties.
     *
     * @return The device properties.
     */
    DeviceState getDeviceState() throws ProfileLoadException;

    /**
     * Gets the tracker properties.
     *
     * @return The tracker properties.
     */
    TrackerStore getTrackerState() throws ProfileLoadException;
}
