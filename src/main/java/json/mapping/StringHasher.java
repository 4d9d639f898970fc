/*
 * Turns a JsonObject into its JSON text, and turns a string into a lowercase hex SHA-256 digest.
 */
package json.mapping;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * JSON text of an object, and the SHA-256 hex digest that stands for a partner id.
 */
public final class StringHasher
{
    private StringHasher()
    {
    }

    @NonNull
    public static String toJsonString(@NonNull final JsonObject object)
    {
        return object.toString();
    }

    /**
     * Null gives an empty string.
     */
    @NonNull
    public static String hash(@Nullable final String value)
    {
        if (value == null) {
            return "";
        }
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder(digest.length * 2);
            for (final byte b : digest) {
                // Masking with 0xff lifts a negative byte into the range 0 to 255, so each of the
                // 32 digest bytes gives exactly two digits (-1 gives "ff") and the result is 64
                // characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (final NoSuchAlgorithmException ex) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(ex);
        }
    }
}
