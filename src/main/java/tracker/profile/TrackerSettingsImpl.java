/*
 * Tracker settings held as fields of the "settings" JSON object: a name, a flag, an enabled switch
 * that reads true when absent, a nested values object and a start time. Setters save at once; null
 * passed to setName or setValues removes that field.
 */
package tracker.profile;

import androidx.annotation.NonNull;

import json.mapping.JsonObject;
import storage.Storage;

/**
 * Tracker settings, stored under "settings". Ready once a start time has been set.
 */
final class TrackerSettingsImpl extends StoredState implements TrackerSettings
{
    TrackerSettingsImpl(@NonNull final Storage storage)
    {
        super(storage, "settings");
    }

    @Override public String getName() { return getString("name"); }

    @Override public boolean isFlagged() { return getBoolean("flag", false); }

    /**
     * Ready needs a positive start_time; a missing field reads 0, so a fresh object, or one
     * emptied by setEnabled(false), is not ready.
     */
    @Override public boolean isReady() { return getLong("start_time", 0L) > 0L; }

    @Override public boolean isEnabled() { return getBoolean("enabled", true); }

    @Override public void setName(final String name) { putString("name", name); }

    @Override public void setFlag(final boolean flag) { putBoolean("flag", flag); }

    @Override public void setTrackerEnabled(final boolean enabled) { putBoolean("enabled", enabled); }

    @Override public JsonObject getValues() { return getObject("values"); }

    @Override public void setValues(final JsonObject values) { putObject("values", values); }

    @Override public void setStartTime(final long self) { putLong("start_time", self); }
}
