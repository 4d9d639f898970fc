package imageloader.listener;

import android.view.View;

/**
 * Listener for image loading progress.
 */
public interface ImageLoadingProgressListener {

	/**
	 * Reports progress as current out of total for this image and view.
	 */
	void onProgressChanged(String imageUri, View view, int current, int total);
}
