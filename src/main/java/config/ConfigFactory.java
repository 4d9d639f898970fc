package config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.mapping.JsonFactory;
import json.mapping.JsonObject;

/**
 * Reads a Config from its JSON; missing values take the defaults.
 */
public final class ConfigFactory
{
    private ConfigFactory()
    {
    }

    @NonNull
    public static Config create(@Nullable final JsonObject json)
    {
        return new Config(json != null ? json : JsonFactory.newObject());
    }
}
