/*
 * animateIn fades a view from transparent to opaque over 250 ms, calling onStart and onEnd from
 * the animator. Its zero start delay clears any delay left on the view's animator by animateOut,
 * which fades to transparent after the given delay. Neither changes visibility.
 */
package util

import android.view.View

/** Slide-and-fade in and out, with callbacks at the start and end. */
object ViewAnimations {
    fun animateIn(view: View, onStart: () -> Unit, onEnd: () -> Unit) {
        view.alpha = 0f
        view.animate().alpha(1f).setStartDelay(0).setDuration(250)
            .withStartAction { onStart() }
            .withEndAction { onEnd() }
            .start()
    }

    fun animateOut(view: View, startDelay: Long, onEnd: () -> Unit) {
        view.animate().alpha(0f).setStartDelay(startDelay).setDuration(250)
            .withEndAction { onEnd() }
            .start()
    }
}
