package json.mapping;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON array over org.json. The add methods take a flag that allows duplicates; with false an
 * equal value already in the array is not added again.
 */
public final class JsonArray
{
    @NonNull final JSONArray json;

    JsonArray(@NonNull final JSONArray json)
    {
        this.json = json;
    }

    private boolean add(@Nullable final Object value, final boolean allowDuplicates)
    {
        if (value == null) {
            return false;
        }
        if (!allowDuplicates) {
            for (int i = 0; i < json.length(); i++) {
                final Object item = json.opt(i);
                if (item != null && item.toString().equals(value.toString())) {
                    return false;
                }
            }
        }
        try {
            json.put(value);
            return true;
        } catch (final JSONException ex) {
            return false;
        }
    }

    public boolean addInt(final int value, final boolean allowDuplicates) { return add(value, allowDuplicates); }

    public boolean addLong(final long value, final boolean allowDuplicates) { return add(value, allowDuplicates); }

    public boolean addFloat(final float value, final boolean allowDuplicates) { return add((double) value, allowDuplicates); }

    public boolean addDouble(final double value, final boolean allowDuplicates) { return add(value, allowDuplicates); }

    public boolean addBoolean(final boolean value, final boolean allowDuplicates) { return add(value, allowDuplicates); }

    public boolean addString(@NonNull final String value, final boolean allowDuplicates) { return add(value, allowDuplicates); }

    public boolean addObject(@NonNull final JsonObject value, final boolean allowDuplicates) { return add(value.json, allowDuplicates); }

    public boolean addArray(@NonNull final JsonArray value, final boolean allowDuplicates) { return add(value.json, allowDuplicates); }

    public int length() { return json.length(); }

    @Nullable
    public Integer getInt(final int index, @Nullable final Integer fallback)
    {
        final Object value = json.opt(index);
        return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : fallback;
    }

    @Nullable
    public Long getLong(final int index, @Nullable final Long fallback)
    {
        final Object value = json.opt(index);
        return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : fallback;
    }

    @Nullable
    public Float getFloat(final int index, @Nullable final Float fallback)
    {
        final Object value = json.opt(index);
        return value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : fallback;
    }

    @Nullable
    public Double getDouble(final int index, @Nullable final Double fallback)
    {
        final Object value = json.opt(index);
        return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : fallback;
    }

    @Nullable
    public Boolean getBoolean(final int index, @Nullable final Boolean fallback)
    {
        final Object value = json.opt(index);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    @Nullable
    public String getString(final int index, @Nullable final String fallback)
    {
        final Object value = json.opt(index);
        return value instanceof String ? (String) value : fallback;
    }

    @Nullable
    public JsonObject getObject(final int index, final boolean createIfMissing)
    {
        final Object value = json.opt(index);
        if (value instanceof JSONObject) {
            return new JsonObject((JSONObject) value);
        }
        return createIfMissing ? JsonFactory.newObject() : null;
    }

    @Nullable
    public JsonArray getArray(final int index, final boolean createIfMissing)
    {
        final Object value = json.opt(index);
        if (value instanceof JSONArray) {
            return new JsonArray((JSONArray) value);
        }
        return createIfMissing ? JsonFactory.newArray() : null;
    }

    @NonNull
    @Override
    public String toString()
    {
        return json.toString();
    }
}
