/*
 * Session values (active and pending flags, event and session counts, session start, last update)
 * are named fields of the "session" JSON object, and each setter saves at once; a missing field
 * reads as false or zero. The Ids object lives only in a field guarded by this object's monitor.
 */
package tracker.profile;

import androidx.annotation.NonNull;

import ids.Ids;
import storage.Storage;

/**
 * Session facts, stored under "session"; the ids are kept in memory only.
 */
final class SessionStateImpl extends StoredState implements SessionState
{
    /**
     * Not part of the stored JSON, so neither load nor setEnabled(false) changes it.
     */
    private Ids ids;

    SessionStateImpl(@NonNull final Storage storage)
    {
        super(storage, "session");
    }

    @Override public boolean isActive() { return getBoolean("active", false); }

    @Override public boolean isPending() { return getBoolean("pending", false); }

    @Override public synchronized Ids getIds() { return ids; }

    @Override public int getEventCount() { return getInt("event_count", 0); }

    @Override public long getSessionStart() { return getLong("session_start", 0L); }

    @Override public int getSessionCount() { return getInt("session_count", 0); }

    @Override public void setSessionCount(final int self) { putInt("session_count", self); }

    @Override public void setSessionStart(final long self) { putLong("session_start", self); }

    @Override public void setActive(final boolean self) { putBoolean("active", self); }

    @Override public void setPending(final boolean self) { putBoolean("pending", self); }

    @Override public synchronized void setIds(final Ids self) { ids = self; }

    @Override public void setEventCount(final int self) { putInt("event_count", self); }

    @Override public void setLastUpdated(final long self) { putLong("last_updated", self); }
}
