/*
 * Runnable that holds a StatusPayload and applies it to the owning controller when it runs, so the
 * status update is carried out later by whatever executes the task.
 */
package cast.internal;

final class TypedCallRunnable implements Runnable {
	private final DeviceController owner;
	private final StatusPayload payload;

	TypedCallRunnable(ClientHost host, DeviceController portNotification, StatusPayload statusPayload) {
		owner = portNotification;
		payload = statusPayload;
	}

	@Override
	public final void run() {
		owner.applyStatus(payload);
	}
}
