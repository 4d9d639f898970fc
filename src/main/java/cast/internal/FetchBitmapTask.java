package cast.internal;

/**
 * A bitmap fetch that keeps the last progress reported for it: bytes done and total.
 */
final class FetchBitmapTask {

	private volatile Long[] progress = new Long[] { 0L, 0L };

	void publishProgress(Long... values) {
		progress = values.clone();
	}

	Long[] getProgress() {
		return progress.clone();
	}
}
