package settings;

/**
 * The settings a queued payload is built with.
 */
public interface QueueSettings
{
}
