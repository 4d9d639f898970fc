/*
 * Runnable that routes an incoming message to the listener registered for its namespace on the
 * owning controller; when no listener is registered, it logs the message and drops it.
 */
package cast.internal;

import com.google.android.gms.cast.Cast;

final class MessageDispatchTask implements Runnable {
	private final DeviceController owner;
	private final String namespace;
	private final String message;

	@Override
	public final void run() {
		Cast.MessageReceivedCallback listener;
		// Only the lookup holds the map's lock; the listener is called after the lock is released,
		// so its code runs without that monitor held.
		synchronized (owner.namespaceListeners) {
			listener = owner.namespaceListeners.get(namespace);
		}
		if (listener != null) {
			listener.onMessageReceived(owner.castDevice, namespace, message);
			return;
		}
		DeviceController.logger.log("Discarded message for unknown namespace '%s'", namespace);
	}

	MessageDispatchTask(ClientHost host, DeviceController portNotification, String namespace, String message) {
		owner = portNotification;
		this.namespace = namespace;
		this.message = message;
	}
}
