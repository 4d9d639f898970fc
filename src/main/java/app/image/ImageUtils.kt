/*
 * Checks image dimensions against a 6000-pixel limit on each side, either from a file's header or
 * from a decoded bitmap, and writes bitmaps to a content URI as PNG.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

object ImageUtils {

    private var maxSize = 6000

    fun File.isImageFileInBoundaries(filePath: String): Boolean {
        // Bounds-only decoding reads the header into options and allocates no pixels.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(filePath, options)

        val width = options.outWidth
        val height = options.outHeight

        // The limit is inclusive, so 6000x4000 passes and 6001x100 fails.
        return height <= maxSize && width <= maxSize
    }

    fun Bitmap.isSizeInBoundaries() : Boolean {
        return this.width <= maxSize && this.height <= maxSize
    }

    fun saveAsPng(context: Context, uri: Uri, image: Bitmap) {
        // The stream is opened in write mode and is closed by use after compressing.
        context.contentResolver.openOutputStream(uri, "w")
            .use { outputStream ->
                image.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
    }

}
