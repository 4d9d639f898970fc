/*
 * Runnable that carries a SessionParams value and applies it to the owning controller when it
 * runs, so the update can be queued and executed later.
 */
package cast.internal;

import cast.internal.SessionParams;

final class ObjectCallRunnable implements Runnable {
	private final DeviceController owner;
	private final SessionParams payload;

	ObjectCallRunnable(ClientHost host, DeviceController portNotification, SessionParams sessionParams) {
		owner = portNotification;
		payload = sessionParams;
	}

	@Override
	public final void run() {
		owner.applySessionParams(payload);
	}
}
