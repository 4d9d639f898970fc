/*
 * Runnable that passes a fixed int to the owning controller's message sink when it runs, so the
 * value is delivered later by whatever executes the task.
 */
package cast.internal;

final class IntCallRunnable implements Runnable {
	private final DeviceController owner;
	private final int index;
	IntCallRunnable(ClientHost host, DeviceController portNotification, int index) {
		owner = portNotification;
		this.index = index;
	}

	@Override
	public final void run() {
		owner.messageSink.accept(index);
	}
}
