/*
 * Loads an image URI into an ImageView through Coil's shared loader, with a crossfade and fit
 * scaling and an optional circular crop.
 */
package app.image

import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import coil.transform.CircleCropTransformation

fun ImageView.loadImage(imageUri: String, resizeImage: Boolean = false) {
    val imageLoader = Coil.imageLoader(context)

    // Request setup
    val request = ImageRequest.Builder(context)
        .data(imageUri)
        .target(this)
    request.crossfade(true)
    request.scale(Scale.FIT)

    // When resizeImage is false, the circle-crop step is skipped.
    if (resizeImage) {
        request.transformations(CircleCropTransformation())
    }

    // Enqueueing returns at once, and the image is set on the view when loading finishes.
    imageLoader.enqueue(request.build())
}
