package tracker.profile;

import install.Installation;

import json.mapping.JsonObject;

import referrer.Referrer;

import attribution.Attribution;

import queue.QueueFactory;

import location.Location;

import session.Session;

/**
 * <p>Package state for the profile without explicitly referencing the
 * {@link TrackerProfile}</p>
 */
public interface TrackerStore
        extends ProfileData {

    /**
     * Gets the install information.
     *
     * @return The install information.
     */
    Installation getInstallation();

    /**
     * Gets the geo location.
     *
     * @return The geo location.
     */
    Location getLocation();

    /**
     * Gets the attribution.
     *
     * @return The attribution.
     */
    Attribution getAttribution();

    /**
     * Gets the referrer.
     *
     * @return The referrer.
     */
    Referrer getReferrer();

    /**
     * Gets the identity links.
     *
     * @return The identity links.
     */
    JsonObject getIdentityLinks();

    /**
     * Gets the device link values.
     *
     * @return The device link values.
     */
    JsonObject getDeviceLinks();

    /**
     * Gets the tokens waiting to be sent.
     *
     * @return The tokens waiting to be sent.
     */
    JsonObject getTokens();

    /**
     * Gets the tracker payload queue factory.
     *
     * @return The tracker payload queue factory.
     */
    QueueFactory getQueueFactory();

    /**
     * Gets the update time.
     *
     * @return The update time.
     */
    long getUpdateTime();

    /**
     * Gets the install time.
     *
     * @return The install time.
     */
    long getInstallTime();

    /**
     * Gets the session information.
     *
     * @return The session information.
     */
    Session getSession();

    /**
     * Gets if the install was sent.
     *
     * @return The install sent flag.
     */
    boolean isInstallSent();

    /**
     * Gets if the referrer was sent.
     *
     * @return The referrer sent flag.
     */
    boolean isReferrerSent();

    /**
     * Gets if the update was sent.
     *
     * @return The update sent flag.
     */
    boolean isUpdateSent();

    /**
     * Indicates or tracker is ready or not ready.
     *
     * @return The tracker is ready or not ready.
     */
    boolean isReady();

    /**
     * Sets the installation information.
     *
     * @param self The installation information.
     */
    void setInstallation(Installation self);

    /**
     * Sets the geo location.
     *
     * @param self The geo location.
     */
    void setLocation(Location self);

    /**
     * Sets the attribution.
     *
     * @param self The attribution.
     */
    void setAttribution(Attribution self);

    /**
     * Sets the referrer.
     *
     * @param self The referrer.
     */
    void setReferrer(Referrer self);

    /**
     * Sets the identity links.
     *
     * @param self The identity links.
     */
    void setIdentityLinks(JsonObject self);

    /**
     * Sets the device link values.
     *
     * @param self The device link values.
     */
    void setDeviceLinks(JsonObject self);

    /**
     * Sets the tokens waiting to be sent.
     *
     * @param self The tokens waiting to be sent.
     */
    void setTokens(JsonObject self);

    /**
     * Sets the session information.
     *
     * @param self The session information.
     */
    void setSession(Session self);

    /**
     * Sets the tracker is ready or not ready.
     *
     * @param self The tracker is ready or not ready.
     */
    void setReady(boolean self);

    /**
     * Sets if the install was sent.
     *
     * @param self The install sent flag.
     */
    void setInstallSent(boolean self);

    /**
     * Sets the tracker payload queue factory.
     *
     * @param self The tracker payload queue factory.
     */
    void setQueueFactory(QueueFactory self);

    /**
     * Sets the update time.
     *
     * @param self The update time.
     */
    void setUpdateTime(long self);

    /**
     * Sets the install time.
     *
     * @param self The install time.
     */
    void setInstallTime(long self);
}
