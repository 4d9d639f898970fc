/*
 * Base ViewModel that holds a LiveData of state of type T and a single-event stream of errors.
 * Subclasses register their Rx subscriptions through addDisposable, and all of them are disposed
 * when the ViewModel is cleared.
 */
package app.view.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.chat.api.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel<T> : ViewModel() {

    open val state = MutableLiveData<T>()
    open val errors = SingleLiveEvent<Throwable>()
    private val disposables = CompositeDisposable()

    private fun clearDisposables() {
        // clear() disposes the current subscriptions but leaves the composite usable, unlike
        // dispose().
        disposables.clear()
    }

    override fun onCleared() {
        clearDisposables()
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
