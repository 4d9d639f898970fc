/*
 * A singleton that builds a fresh Logger on each getLogger call; nothing is cached, so two calls
 * with the same names give separate loggers with the same tag.
 */
package logging;

import androidx.annotation.NonNull;

import log.Logger;

/**
 * Hands out the SDK loggers.
 */
public final class LoggerFactory
{
    private static final LoggerFactory INSTANCE = new LoggerFactory();

    private LoggerFactory()
    {
    }

    @NonNull
    public static LoggerFactory getInstance()
    {
        return INSTANCE;
    }

    @NonNull
    public Logger getLogger(@NonNull final String sdk, @NonNull final String component)
    {
        return new Logger(sdk, component);
    }
}
