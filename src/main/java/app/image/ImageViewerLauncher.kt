/*
 * Opens ImageViewerActivity from an activity, passing the image URI as an intent extra.
 */
package app.image

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.valvolor.chat.demo.imageviewer.ImageViewerActivity

object ImageViewerLauncher {
    fun openViewer(activity: AppCompatActivity, imageUri: String) {
        val intent = Intent(activity, ImageViewerActivity::class.java).apply {
            // The viewer must read this same key to get the URI.
            putExtra("imageUri", imageUri)
        }
        activity.startActivity(intent)
    }
}
