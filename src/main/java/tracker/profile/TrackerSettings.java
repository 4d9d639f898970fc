package tracker.profile;

import json.mapping.JsonObject;

/**
 * <p>Package state for the profile without explicitly referencing the
 * {@link TrackerProfile}</p>
 */
public interface TrackerSettings
        extends ProfileData {

    /**
     * The name for the process.
     *
     * @return The name for the process.
     */
    String getName();

    /**
     * The flag for the process.
     *
     * @return The flag for the process.
     */
    boolean isFlagged();

    /**
     * Indicates that the service is ready to perform work.
     *
     * @return Indicates that the service is ready to perform work.
     */
    boolean isReady();

    /**
     * Indicates if the tracker has been enabled.
     *
     * @return The flag to enable or disable the tracker.
     */
    boolean isEnabled();

    /**
     * The name for the process.
     *
     * @param name The name for the process.
     */
    void setName(String name);

    /**
     * The flag for the process.
     *
     * @param flag The flag for the process.
     */
    void setFlag(boolean flag);

    /**
     * Sets if the tracker has been enabled.
     *
     * @param enabled The flag to enable or disable the tracker.
     */
    void setTrackerEnabled(boolean enabled);

    /**
     * Gets the initial seed values.
     *
     * @return The initial seed values.
     */
    JsonObject getValues();

    /**
     * Sets the initial seed values.
     *
     * @param values The initial seed values.
     */
    void setValues(JsonObject values);

    /**
     * Sets the settings start time.
     *
     * @param self The settings start time.
     */
    void setStartTime(long self);
}
