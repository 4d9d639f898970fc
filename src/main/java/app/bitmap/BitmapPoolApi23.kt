package app.bitmap

import android.graphics.Bitmap
import android.graphics.Color

/**
 * The pool for API 23 and newer: a reused bitmap is cleared before it is handed back.
 */
class BitmapPoolApi23 : BitmapPoolLegacy() {

    override fun prepareForReuse(bitmap: Bitmap) {
        bitmap.eraseColor(Color.TRANSPARENT)
    }
}
