package cast;

import cast.internal.t0_2;
import cast.internal.x_2;

public class PrecacheManager {

    private final x_2 cacheStore;
    private final CastOptions castOptions;

    private final t0_2 logger = new t0_2("PrecacheManager");

    private final SessionManager2 sessionManager;

    /**
     * Stores the options, manager and cache store as given. None is checked for null or copied.
     */
    public PrecacheManager(final CastOptions castOptions,
                           final SessionManager2 sessionManager,
                           final x_2 cacheStore) {
        this.castOptions = castOptions;
        this.sessionManager = sessionManager;
        this.cacheStore = cacheStore;
    }

}
