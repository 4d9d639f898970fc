package cast;

import android.content.Context;

/**
 * Makes sessions for one cast category (the media route category of an application id).
 */
public abstract class SessionProvider {

    private final Context context;
    private final String applicationId;

    protected SessionProvider(final Context context, final String applicationId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.applicationId = applicationId;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * The category the provider was made for.
     */
    public final String getApplicationId() {
        return applicationId;
    }

    public abstract SessionInterface createSession(String sessionId);

    /**
     * Whether a session of this provider can be resumed.
     */
    public abstract boolean isReady();
}
