/*
 * Session provider that derives its route category from cast options and builds a fresh session
 * object, with its own discovery policy and callbacks, for every session id it is given.
 */
package cast.internal;

import android.content.Context;

import cast.CastOptions;
import cast.SessionImpl;
import cast.SessionInterface;
import cast.SessionProvider;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastMediaControlIntent;

/**
 * Session provider that creates {@link SessionImpl} instances from the given options.
 */
public final class DeviceSessionClient extends SessionProvider {
	private final CastOptions info;
	private final ClientCallbacks callbacks;

	public DeviceSessionClient(Context context, CastOptions cOpts, ClientCallbacks cc) {
		// With no supported namespaces, the category is built from the application id alone;
		// otherwise the namespaces are passed in as well.
		super(context, cOpts.getSupportedNamespaces().isEmpty() ? CastMediaControlIntent.categoryForCast(cOpts.getApplicationId()) : CastMediaControlIntent.categoryForCast(cOpts.getApplicationId(), cOpts.getSupportedNamespaces()));
		info = cOpts;
		callbacks = cc;
	}

	@Override
	public final SessionInterface createSession(String sessionId) {
		// Each call constructs new DiscoveryPolicy and SessionCallbacks instances, so nothing is
		// shared between sessions except the context and the options.
		return new SessionImpl(this.getContext(), this.getApplicationId(), sessionId, this.info, Cast.API, new DiscoveryPolicy(), new SessionCallbacks(this.getContext(), this.info, this.callbacks));
	}

	@Override
	public final boolean isReady() {
		// Readiness follows the options' resume-saved-session flag alone.
		return this.info.isResumeSavedSession();
	}
}
