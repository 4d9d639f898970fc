/*
 * Binder-side receiver that forwards each fetch progress report to its task as a two-element array
 * holding progress first, then total.
 */
package cast.internal;

/**
 * Forwards bitmap fetch progress to the owning task.
 */
final class FetchProgressPublisher extends ProgressPublisherStub {
	private final FetchBitmapTask task;

	FetchProgressPublisher(FetchBitmapTask fetchBitmapTaak) {
		task = fetchBitmapTaak;
	}

	@Override
	public final void onProgress(long progress, long total) {
		task.publishProgress(new Long[]{Long.valueOf(progress), Long.valueOf(total)});
	}

	@Override
	public final int getVersion() {
		return 12451009;
	}
}
