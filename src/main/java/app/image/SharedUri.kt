package app.image

import android.net.Uri

/**
 * Holds one nullable Uri process-wide, starting null; each set replaces the previous value.
 */
object SharedUri {
    @JvmField val instance = this
    private var uri: Uri? = null

    fun getUri(): Uri? {
        return uri
    }

    fun setUri(uri: Uri?) {
        this.uri = uri
    }
}
