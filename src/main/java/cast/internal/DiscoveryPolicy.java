package cast.internal;

/**
 * How a session looks for devices; the default policy.
 */
public final class DiscoveryPolicy {
}
