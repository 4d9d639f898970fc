package cast.internal;

import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntConsumer;

/**
 * The app side of one cast device connection: the message listeners by namespace, where status
 * codes go, and the last session parameters and status received.
 */
final class DeviceController {

	static final CastLogger logger = new CastLogger("DeviceController");

	final CastDevice castDevice;
	final IntConsumer messageSink;
	final Map<String, Cast.MessageReceivedCallback> namespaceListeners = new HashMap<>();
	private SessionParams sessionParams;
	private StatusPayload status;

	DeviceController(CastDevice castDevice, IntConsumer messageSink) {
		this.castDevice = castDevice;
		this.messageSink = messageSink;
	}

	synchronized void applySessionParams(SessionParams params) {
		sessionParams = params;
	}

	synchronized void applyStatus(StatusPayload payload) {
		status = payload;
	}

	/**
	 * Writes formatted debug lines under one tag.
	 */
	static final class CastLogger {
		private final String tag;

		CastLogger(String tag) {
			this.tag = tag;
		}

		void log(String format, Object... args) {
			Log.d(tag, String.format(format, args));
		}
	}
}
