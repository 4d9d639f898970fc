/*
 * Wraps the config JSON and reads each setting when asked, with a default for a missing key. The
 * queue, endpoint and identity sections are each handed to a small wrapper, built anew on every
 * getter call. The constructor is package-private, so a Config comes from ConfigFactory. The
 * config job in JobFactory stores it in the profile and passes the old and new configs to a
 * ConfigListener.
 */
package config;

import android.net.Uri;

import androidx.annotation.NonNull;

import json.mapping.JsonFactory;
import json.mapping.JsonObject;
import util.Lists;

/**
 * The entitlements config, kept as the JSON it came in:
 * {"interval": seconds, "reporting_enabled": bool, "sdk_disabled": bool, "token": text,
 * "queue": {"enabled": bool}, "endpoint": {"enabled": bool, "url": text}, "identity": {...}}.
 * Without an endpoint url nothing is sent.
 */
public final class Config
{
    @NonNull private final JsonObject json;

    /**
     * Package-private, so code outside this package goes through ConfigFactory, which also turns a
     * null JSON into an empty object.
     */
    Config(@NonNull final JsonObject json)
    {
        this.json = json;
    }

    @NonNull
    public JsonObject toJsonObject()
    {
        // Parses this config's JSON text back into an object, so the caller never receives the
        // held field itself.
        return JsonFactory.parseObject(json.toString());
    }

    public long getInterval()
    {
        // Seconds, per the JSON layout above; a config without "interval" gives 60.
        return json.getLong("interval", 60L);
    }

    public boolean isReportingEnabled()
    {
        return json.getBoolean("reporting_enabled", true);
    }

    public boolean isSdkDisabled()
    {
        return json.getBoolean("sdk_disabled", false);
    }

    @NonNull
    public String getToken()
    {
        return json.getString("token", "");
    }

    @NonNull
    public QueueConfig getQueueConfig()
    {
        // The queue section is enabled unless it says "enabled": false, so an empty config leaves
        // queueing on.
        return new QueueConfig(json.getObject("queue", true));
    }

    @NonNull
    public EndpointConfig getEndpoint()
    {
        return new EndpointConfig(json.getObject("endpoint", true));
    }

    @NonNull
    public IdentityConfig getIdentityConfig()
    {
        return new IdentityConfig(json.getObject("identity", true));
    }

    public static final class QueueConfig
    {
        @NonNull private final JsonObject json;

        QueueConfig(@NonNull final JsonObject json)
        {
            this.json = json;
        }

        public boolean isEnabled()
        {
            return json.getBoolean("enabled", true);
        }
    }

    public static final class EndpointConfig
    {
        @NonNull private final JsonObject json;

        EndpointConfig(@NonNull final JsonObject json)
        {
            this.json = json;
        }

        public boolean isEnabled()
        {
            return json.getBoolean("enabled", true);
        }

        /**
         * Uri.EMPTY when the config names none.
         */
        @NonNull
        public Uri getUrl()
        {
            // The url text goes through Lists.toUri; a config without "url" passes null here.
            final Uri url = Lists.toUri(json.getString("url", null));
            // Callers get a non-null Uri and test it against Uri.EMPTY instead of null.
            return url != null ? url : Uri.EMPTY;
        }
    }

    public static final class IdentityConfig
    {
        @NonNull private final JsonObject json;

        IdentityConfig(@NonNull final JsonObject json)
        {
            this.json = json;
        }

        /**
         * The send limits for the IdentityStore.
         */
        @NonNull
        public JsonObject getIdentity()
        {
            // This section is what IdentityStore.setIdentity reads; it takes "limit" and
            // "window_seconds" from it.
            return json;
        }
    }
}
