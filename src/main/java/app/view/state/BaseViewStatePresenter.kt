/*
 * Connects a StateView to a BaseViewModel through the abstract stateView and stateViewModel.
 * attach starts observing state and errors, passing non-null states to render and non-null errors
 * to showError, and then runs onAttached. detach clears the disposables, removes the state
 * observer and runs onDetached. The remaining lifecycle callbacks forward to empty protected hooks
 * for subclasses.
 */
package app.view.state

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import app.disposables.Disposables
import app.view.StateView

abstract class BaseViewStatePresenter<T> constructor(
    private val view: StateView,
    private val viewModel: BaseViewModel<T>
) : ViewLifecycleCallbacks<T> {

    protected val disposables: Disposables = Disposables()
    /**
     * LiveData can deliver null, so null states are skipped and render only ever receives a value.
     */
    private val stateObserver = Observer<T> {
        if (it != null) render(it)
    }
    private val errorObserver = Observer<Throwable> { t ->
        if (t != null) showError(t)
    }

    override fun detach() {
        disposables.clear()
        stateViewModel.state.removeObserver(stateObserver)
        onDetached()
    }

    open fun showError(error: Throwable) {
        // A null message is replaced with fixed text, because Log.e needs a message.
        Log.e("ViewState Error", error.message ?: "No detailed error message can be found.")
        error.printStackTrace()
    }

    protected open fun onDetached() {

    }

    override fun attach() {
        observeViewModel()
        onAttached()
    }

    abstract fun onAttached()

    open fun observeViewModel() {
        // The view's context is the LifecycleOwner, so updates arrive only while it is active. If
        // the context is null, nothing is observed and render is never called.
        stateView.context?.let {
            stateViewModel.state.observe(it, stateObserver)
            stateViewModel.errors.observe(it, errorObserver)
        }
    }

    override fun restoreState(bundle: Bundle) {
        // The bundle is not read; restoring only triggers the onRestored hook.
        onRestored()
    }

    protected open fun onRestored() {
    }
    protected open fun onDestroyed() {

    }

    protected open fun onResumed() {

    }

    override fun onDestroy() {
        onDestroyed()
    }

    override fun onResume() {
        onResumed()
    }

    protected abstract val stateView: StateView

    protected abstract val stateViewModel: BaseViewModel<T>
}
