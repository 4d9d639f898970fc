/*
 * Shows one image from a URI string passed in the launching intent in a zoomable view, and lets
 * the user save it as a PNG. onCreate stores the URI and onStart loads it and wires the close and
 * save buttons. Saving takes two steps that share imageDrawable: the save button loads the image,
 * keeps the drawable and opens a create-document picker, then onActivityResult writes that
 * drawable to the chosen document on a worker thread.
 */
package com.valvolor.chat.demo.imageviewer

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.ImageRequest
import com.github.chrisbanes.photoview.PhotoView
import app.image.ImageUtils
import app.image.loadImage
import imageviewer.R
import kotlin.concurrent.thread

class ImageViewerActivity : AppCompatActivity() {
    /**
     * Null when the intent lacks IMAGE_URI_EXTRA, in which case nothing loads and the save button
     * does nothing.
     */
    private var imageUri: String? = null
    /**
     * Set by the save button's load just before the picker opens, so onActivityResult can only
     * write once a load has succeeded.
     */
    private var imageDrawable: Drawable? = null

    private fun launchSaveDialog() {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_TITLE, "${System.currentTimeMillis()}.png")
            .setType("image/*")
        // The same request code is checked in onActivityResult to tell this picker's result apart.
        ActivityCompat.startActivityForResult(this, intent, WRITE_IMAGE_REQUEST_CODE, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == WRITE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Read once into a local, so the worker thread writes one fixed drawable even if the
            // field is later replaced.
            val drawable = imageDrawable
            if (drawable != null) {
                // A result without a data URI skips both the write and the toast.
                intent?.data?.also { uri ->
                    // Write the image off the main thread, then report back on the main thread
                    thread {
                        ImageUtils.saveAsPng(this@ImageViewerActivity, uri, drawable.toBitmap())
                        Handler(Looper.getMainLooper()).post {
                            Toast.makeText(applicationContext, applicationContext.resources.getString(R.string.saved_to_gallery), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
        // Runs for every result, including ones this activity does not handle.
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra(IMAGE_URI_EXTRA))
            imageUri = intent.getStringExtra(IMAGE_URI_EXTRA)

        setContentView(R.layout.activity_image_viewer)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Runs each time the activity becomes visible, so the image is reloaded and the listeners set
     * again.
     */
    override fun onStart() {
        super.onStart()
        val photoView = findViewById<PhotoView>(R.id.photoView)

        imageUri?.also {
            photoView.loadImage(it, resizeImage = false)
        }

        findViewById<ImageView>(R.id.closeButton)?.apply {
            setOnClickListener { finish() }
        }

        findViewById<ImageView>(R.id.saveButton).apply {
            setOnClickListener {
                imageUri?.also {
                    val context = applicationContext
                    // The trailing target lambda is Coil's success callback, so the picker opens
                    // only after the image has loaded; inside it, it is the loaded drawable, not
                    // the URI.
                    context.imageLoader.enqueue(ImageRequest.Builder(context).data(it).target {
                        imageDrawable = it
                        launchSaveDialog()
                    }.build())
                }
            }
        }
    }

    companion object {
        const val IMAGE_URI_EXTRA = "imageUri"
        const val WRITE_IMAGE_REQUEST_CODE = 302
    }
}
