/*
 * Holds the cast options, session manager and cache store given at construction, plus a logger
 * tagged PrecacheManager. Every field is final, so these references stay fixed for the object's
 * lifetime.
 */
package cast;

import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.internal.Logger;

import cast.internal.CacheStore;

public class PrecacheManager {

    private final CacheStore cacheStore;
    private final CastOptions castOptions;

    private final Logger logger = new Logger("PrecacheManager");

    private final SessionManager sessionManager;

    public PrecacheManager(final CastOptions castOptions,
                           final SessionManager sessionManager,
                           final CacheStore cacheStore) {
        this.castOptions = castOptions;
        this.sessionManager = sessionManager;
        this.cacheStore = cacheStore;
    }

}
