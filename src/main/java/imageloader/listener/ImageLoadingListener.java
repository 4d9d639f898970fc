package imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Listener for image loading process.
 */
public interface ImageLoadingListener {

	/** Is called when image loading task was started */
	void onLoadingStarted(String imageUri, View view);

	/**
	 * Is called when an error was occurred during image loading
	 * 
	 * @param failReason
	 *            {@linkplain FailReason The reason} why image loading was failed
	 */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	/** Is called when image is loaded successfully */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/** Is called when image loading task was cancelled */
	void onLoadingCancelled(String imageUri, View view);
}
