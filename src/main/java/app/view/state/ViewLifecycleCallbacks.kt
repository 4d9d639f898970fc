/*
 * Contract a presenter fulfils: render state and react to view lifecycle events.
 */
package app.view.state

import android.os.Bundle

interface ViewLifecycleCallbacks<T> {
    fun render(state: T)
    fun onResume()
    fun onDestroy()
    fun attach()
    fun detach() {}
    fun onPause()
    fun saveState(bundle: Bundle) {}
    fun restoreState(bundle: Bundle)
}
