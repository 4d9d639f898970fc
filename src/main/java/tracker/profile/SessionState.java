package tracker.profile;

import ids.Ids;

/**
 * <p>Package state for the profile without explicitly referencing the
 * {@link TrackerProfile}</p>
 */
public interface SessionState
        extends ProfileData {
    /**
     * Marks the session as active.
     *
     * @return The session active state.
     */
    boolean isActive();

    /**
     * Marks the session as pending.
     *
     * @return The session pending state.
     */
    boolean isPending();

    /**
     * Gets the session ids managed between active and inactive.
     *
     * @return The session ids managed between active and inactive.
     */
    Ids getIds();

    /**
     * Gets the count of events between sessions.
     *
     * @return The count of events between sessions.
     */
    int getEventCount();

    /**
     * Gets the session start time.
     *
     * @return The session start time.
     */
    long getSessionStart();

    /**
     * Gets the count of sessions.
     *
     * @return The count of sessions.
     */
    int getSessionCount();

    /**
     * Sets the session count.
     *
     * @param self The session count.
     */
    void setSessionCount(int self);

    /**
     * Sets the session time.
     *
     * @param self The session time.
     */
    void setSessionStart(long self);

    /**
     * Flags session as active.
     *
     * @param self The session active state.
     */
    void setActive(boolean self);

    /**
     * Flags session as pending.
     *
     * @param self The session pending state.
     */
    void setPending(boolean self);

    /**
     * Sets the session ids managed between active and inactive.
     *
     * @param self The session ids managed between active and inactive.
     */
    void setIds(Ids self);

    /**
     * Sets the event count.
     *
     * @param self The event count.
     */
    void setEventCount(int self);

    /**
     * Sets the last updated timestamp.
     *
     * @param self The last updated timestamp.
     */
    void setLastUpdated(long self);
}
