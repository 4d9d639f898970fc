package app.bitmap

import android.graphics.Bitmap
import android.os.Build

/**
 * Allows you to reuse bitmaps.
 *
 * Only bitmaps with the same dimensions and bitmap config can be reused
 *
 */
interface BitmapPool {

    /**
     * Store bitmap that would be reused later
     */
    fun release(bitmap: Bitmap)

    /**
     * Return a new or reused bitmap for provided dimensions
     */
    fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap

    /**
     * Generate identity of created bitmap.
     * By identity bitmap can be reused
     */
    fun createKey(width: Int, height: Int, config: Bitmap.Config) : String

    /**
     * Return identity of provided bitmap
     */
    fun getKey(bitmap: Bitmap) : String

    /**
     * Remove and return the last stored bitmap
     */
    fun removeLast(): Bitmap

    /**
     * Factory for bitmap pool.
     * It generate pool implementation that match your current sdk version.
     */
    companion object BitmapPoolFactory {
        /**
         * Each call builds a new pool, so callers keep one instance for bitmaps to be shared. API
         * 23 and newer get BitmapPoolApi23; older versions get BitmapPoolLegacy.
         */
        fun create() : BitmapPool {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) BitmapPoolApi23() else BitmapPoolLegacy()
        }
    }

}
