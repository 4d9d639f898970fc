/*
 * Wraps an org.json object with typed puts and with getters that never throw. Every put funnels
 * through one private put that swallows the exception org.json raises for a refused number.
 * Getters read with opt and return the given fallback when the key is absent or holds another
 * kind. Nested objects and arrays come back wrapped, and both equality and hashing are taken from
 * the JSON text.
 */
package json.mapping;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object over org.json. Getters return the fallback when the key is missing or holds
 * another type; toString() gives the JSON text.
 */
public final class JsonObject
{
    /**
     * Package-private so that JsonArray can store this object's underlying value when the object
     * is added to an array.
     */
    @NonNull final JSONObject json;

    JsonObject(@NonNull final JSONObject json)
    {
        this.json = json;
    }

    private void put(@NonNull final String key, @Nullable final Object value)
    {
        try {
            json.put(key, value);
        } catch (final JSONException ex) {
            // Only NaN or infinite numbers are refused; they are left out.
        }
    }

    public void putInt(@NonNull final String key, final int value) { put(key, value); }

    public void putLong(@NonNull final String key, final long value) { put(key, value); }

    /**
     * Widened to double before storing, so the float's exact binary value is kept: 0.1f is stored
     * as 0.10000000149011612.
     */
    public void putFloat(@NonNull final String key, final float value) { put(key, (double) value); }

    public void putDouble(@NonNull final String key, final double value) { put(key, value); }

    public void putBoolean(@NonNull final String key, final boolean value) { put(key, value); }

    public void putString(@NonNull final String key, @NonNull final String value) { put(key, value); }

    public void putObject(@NonNull final String key, @NonNull final JsonObject value) { put(key, value.json); }

    public void putArray(@NonNull final String key, @NonNull final JsonArray value) { put(key, value.json); }

    public boolean has(@NonNull final String key) { return json.has(key); }

    public void remove(@NonNull final String key) { json.remove(key); }

    public int length() { return json.length(); }

    @Nullable
    public Integer getInt(@NonNull final String key, @Nullable final Integer fallback)
    {
        final Object value = json.opt(key);
        // A number of any stored kind is converted, so 3.7 read here gives 3, and a long beyond
        // the int range keeps only its low 32 bits.
        return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : fallback;
    }

    @Nullable
    public Long getLong(@NonNull final String key, @Nullable final Long fallback)
    {
        final Object value = json.opt(key);
        return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : fallback;
    }

    @Nullable
    public Float getFloat(@NonNull final String key, @Nullable final Float fallback)
    {
        final Object value = json.opt(key);
        return value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : fallback;
    }

    @Nullable
    public Double getDouble(@NonNull final String key, @Nullable final Double fallback)
    {
        final Object value = json.opt(key);
        return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : fallback;
    }

    @Nullable
    public Boolean getBoolean(@NonNull final String key, @Nullable final Boolean fallback)
    {
        final Object value = json.opt(key);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    @Nullable
    public String getString(@NonNull final String key, @Nullable final String fallback)
    {
        final Object value = json.opt(key);
        return value instanceof String ? (String) value : fallback;
    }

    /**
     * The object under key; when there is none, a new empty one if createIfMissing, else null.
     */
    @Nullable
    public JsonObject getObject(@NonNull final String key, final boolean createIfMissing)
    {
        final Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return new JsonObject((JSONObject) value);
        }
        // A created object is not stored under key; putObject must be called to keep it.
        return createIfMissing ? JsonFactory.newObject() : null;
    }

    @Nullable
    public JsonArray getArray(@NonNull final String key, final boolean createIfMissing)
    {
        // The cast picks the overload that takes a fallback array, so null comes back when the key
        // holds no array.
        final JsonArray value = getArray(key, (JsonArray) null);
        if (value != null || !createIfMissing) {
            return value;
        }
        // As in getObject, the new empty array is returned without being stored under key.
        return JsonFactory.newArray();
    }

    @Nullable
    public JsonArray getArray(@NonNull final String key, @Nullable final JsonArray fallback)
    {
        final Object value = json.opt(key);
        return value instanceof JSONArray ? new JsonArray((JSONArray) value) : fallback;
    }

    @Override
    public boolean equals(final Object other)
    {
        // Two objects are equal exactly when their JSON text matches character for character, and
        // hashCode hashes that same text, so equal objects hash alike. Both rebuild the text on
        // every call. Because any put changes the text, an object must not be changed while it is
        // a key in a hash-based collection.
        return other instanceof JsonObject && toString().equals(other.toString());
    }

    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    @NonNull
    @Override
    public String toString()
    {
        return json.toString();
    }
}
