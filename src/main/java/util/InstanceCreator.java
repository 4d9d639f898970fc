/*
 * Creates an object through its declared no-argument constructor, opening private access first. An
 * InstantiationException, as from an abstract class, passes through unchanged. Any other failure,
 * such as a missing constructor or an exception thrown by it, becomes an InstantiationException
 * naming the class, with the original failure as its cause.
 */
package util;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

/**
 * Builds an instance through the class's no-argument constructor, private ones included.
 */
public final class InstanceCreator
{
    private InstanceCreator()
    {
    }

    @NonNull
    public static <T> T create(@NonNull final Class<? extends T> type) throws InstantiationException
    {
        try {
            final Constructor<? extends T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (final InstantiationException ex) {
            throw ex;
        } catch (final Exception ex) {
            final InstantiationException failure = new InstantiationException("Unable to create " + type.getName());
            failure.initCause(ex);
            throw failure;
        }
    }
}
