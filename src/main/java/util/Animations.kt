/*
 * Fades a view in over 200 ms from full transparency, making it visible first.
 */
package util

import android.view.View

object Animations {
    fun fadeIn(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(200).start()
    }
}
