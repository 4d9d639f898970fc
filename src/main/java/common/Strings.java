package common;

import androidx.annotation.Nullable;

/**
 * String checks.
 */
public final class Strings
{
    private Strings()
    {
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(@Nullable final String text)
    {
        return text == null || text.trim().isEmpty();
    }
}
