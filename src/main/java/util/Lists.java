package util;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * List snapshots, and the Uri of a stored string.
 */
public final class Lists
{
    private Lists()
    {
    }

    /**
     * A copy taken while holding the list's lock, so a synchronized list can be iterated safely.
     */
    @NonNull
    public static <T> List<T> copy(@NonNull final List<T> list)
    {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    @NonNull
    public static <T> List<T> copyOf(@NonNull final List<T> list)
    {
        return copy(list);
    }

    /**
     * Null or blank text gives null.
     */
    @Nullable
    public static Uri toUri(@Nullable final String text)
    {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return Uri.parse(text);
    }
}
