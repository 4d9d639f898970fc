package json.mapping;

import androidx.annotation.NonNull;

/**
 * The parsed body of an HTTP response, handed to a Transmittable.
 */
public final class JsonResult
{
    @NonNull private final JsonObject data;

    public JsonResult(@NonNull final JsonObject data)
    {
        this.data = data;
    }

    @NonNull
    public JsonObject getData()
    {
        return data;
    }
}
