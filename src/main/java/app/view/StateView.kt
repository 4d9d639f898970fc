package app.view

import androidx.lifecycle.LifecycleOwner

/**
 * A view a presenter renders state into; its lifecycle bounds the observation.
 */
interface StateView {
    val context: LifecycleOwner?
}
