/*
 * Tracker values are split in two. Flags, times and the identity-link, device-link and token
 * objects are fields of the "tracker" JSON object and are saved on each set. The installation,
 * location, attribution, referrer, session and queue factory are plain references under the
 * instance monitor, which neither load nor setEnabled(false) changes. A missing stored flag reads
 * false and a missing time reads 0.
 */
package tracker.profile;

import androidx.annotation.NonNull;

import attribution.Attribution;
import install.Installation;
import json.mapping.JsonObject;
import location.Location;
import queue.QueueFactory;
import referrer.Referrer;
import session.Session;
import storage.Storage;

/**
 * Tracker facts, stored under "tracker"; the install, location, attribution, referrer, session
 * and payload objects are kept in memory only.
 */
final class TrackerStoreImpl extends StoredState implements TrackerStore
{
    /**
     * Memory-only references; each reads null until its setter runs on this instance.
     */
    private Installation installation;
    private Location location;
    private Attribution attribution;
    private Referrer referrer;
    private Session session;
    private QueueFactory queueFactory;

    TrackerStoreImpl(@NonNull final Storage storage)
    {
        super(storage, "tracker");
    }

    @Override public synchronized Installation getInstallation() { return installation; }

    @Override public synchronized Location getLocation() { return location; }

    @Override public synchronized Attribution getAttribution() { return attribution; }

    @Override public synchronized Referrer getReferrer() { return referrer; }

    @Override public JsonObject getIdentityLinks() { return getObject("identity_links"); }

    @Override public JsonObject getDeviceLinks() { return getObject("device_links"); }

    @Override public JsonObject getTokens() { return getObject("tokens"); }

    @Override public synchronized QueueFactory getQueueFactory() { return queueFactory; }

    @Override public long getUpdateTime() { return getLong("update_time", 0L); }

    /**
     * 0 until setInstallTime runs; TrackerMigration.migrate treats any value of 0 or below as
     * unset and then writes its start time.
     */
    @Override public long getInstallTime() { return getLong("install_time", 0L); }

    @Override public synchronized Session getSession() { return session; }

    /**
     * This class has setters for install_sent but not for referrer_sent or update_sent, so those
     * two read false unless storage already holds them.
     */
    @Override public boolean isInstallSent() { return getBoolean("install_sent", false); }

    @Override public boolean isReferrerSent() { return getBoolean("referrer_sent", false); }

    @Override public boolean isUpdateSent() { return getBoolean("update_sent", false); }

    /**
     * A stored flag changed only through setReady, unlike TrackerSettingsImpl.isReady, which is
     * derived from the start time.
     */
    @Override public boolean isReady() { return getBoolean("ready", false); }

    @Override public synchronized void setInstallation(final Installation self) { installation = self; }

    @Override public synchronized void setLocation(final Location self) { location = self; }

    @Override public synchronized void setAttribution(final Attribution self) { attribution = self; }

    @Override public synchronized void setReferrer(final Referrer self) { referrer = self; }

    @Override public void setIdentityLinks(final JsonObject self) { putObject("identity_links", self); }

    @Override public void setDeviceLinks(final JsonObject self) { putObject("device_links", self); }

    @Override public void setTokens(final JsonObject self) { putObject("tokens", self); }

    @Override public synchronized void setSession(final Session self) { session = self; }

    @Override public void setReady(final boolean self) { putBoolean("ready", self); }

    @Override public void setInstallSent(final boolean self) { putBoolean("install_sent", self); }

    @Override public synchronized void setQueueFactory(final QueueFactory self) { queueFactory = self; }

    @Override public void setUpdateTime(final long self) { putLong("update_time", self); }

    @Override public void setInstallTime(final long self) { putLong("install_time", self); }
}
