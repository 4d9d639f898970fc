package cast.internal;

import android.content.Context;

import cast.CastOptions;

/**
 * What a session reports to: the app's client callbacks, with the options the session runs on.
 */
public final class SessionCallbacks {

	private final Context context;
	private final CastOptions options;
	private final ClientCallbacks callbacks;

	public SessionCallbacks(Context context, CastOptions options, ClientCallbacks callbacks) {
		this.context = context;
		this.options = options;
		this.callbacks = callbacks;
	}
}
