package json.mapping;

import androidx.annotation.NonNull;

/**
 * The JSON kind that JsonMapper uses for a field's declared class. Primitives and their boxes map
 * alike; every other class is Invalid and is handled by JsonMapper itself.
 */
public enum FieldType
{
    Int, Long, Float, Double, Boolean, String, JsonObject, JsonArray, Invalid;

    @NonNull
    public static FieldType of(@NonNull final Class<?> type)
    {
        if (type == int.class || type == Integer.class) {
            return Int;
        }
        if (type == long.class || type == java.lang.Long.class) {
            return Long;
        }
        if (type == float.class || type == java.lang.Float.class) {
            return Float;
        }
        if (type == double.class || type == java.lang.Double.class) {
            return Double;
        }
        if (type == boolean.class || type == java.lang.Boolean.class) {
            return Boolean;
        }
        if (type == java.lang.String.class) {
            return String;
        }
        if (type == json.mapping.JsonObject.class) {
            return JsonObject;
        }
        if (type == json.mapping.JsonArray.class) {
            return JsonArray;
        }
        return Invalid;
    }
}
