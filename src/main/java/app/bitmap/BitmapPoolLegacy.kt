package app.bitmap

import android.graphics.Bitmap

/**
 * A pool keyed by width, height and config: get() hands back a released bitmap of exactly that
 * kind, or a new one.
 */
open class BitmapPoolLegacy : BitmapPool {

    private val pool = LinkedHashMap<String, ArrayDeque<Bitmap>>()
    private val order = ArrayDeque<Bitmap>()

    @Synchronized
    override fun release(bitmap: Bitmap) {
        if (bitmap.isRecycled || !bitmap.isMutable) {
            return
        }
        pool.getOrPut(getKey(bitmap)) { ArrayDeque() }.addLast(bitmap)
        order.addLast(bitmap)
    }

    @Synchronized
    override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        val reused = pool[createKey(width, height, config)]?.removeLastOrNull()
        if (reused == null) {
            return Bitmap.createBitmap(width, height, config)
        }
        order.remove(reused)
        prepareForReuse(reused)
        return reused
    }

    /**
     * Hook for a pool that must reset a reused bitmap; this one hands it back as it was.
     */
    protected open fun prepareForReuse(bitmap: Bitmap) {
    }

    override fun createKey(width: Int, height: Int, config: Bitmap.Config): String {
        return "${width}x$height:$config"
    }

    override fun getKey(bitmap: Bitmap): String {
        return createKey(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
    }

    @Synchronized
    override fun removeLast(): Bitmap {
        val last = order.removeLast()
        pool[getKey(last)]?.remove(last)
        return last
    }
}
