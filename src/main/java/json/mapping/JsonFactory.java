package json.mapping;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JsonObject and JsonArray values. Parsing never throws: text that is not a JSON object
 * gives an empty object.
 */
public final class JsonFactory
{
    private JsonFactory()
    {
    }

    @NonNull
    public static JsonObject newObject()
    {
        return new JsonObject(new JSONObject());
    }

    @NonNull
    public static JsonArray newArray()
    {
        return new JsonArray(new JSONArray());
    }

    @NonNull
    public static JsonObject parseObject(final String text)
    {
        if (text == null) {
            return newObject();
        }
        try {
            return new JsonObject(new JSONObject(text));
        } catch (final JSONException ex) {
            return newObject();
        }
    }
}
