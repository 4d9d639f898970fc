package cast.internal;

/**
 * The cache store a PrecacheManager is given.
 */
public interface CacheStore {
}
