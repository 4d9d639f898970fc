package app.view.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.chat.api.SingleLiveEvent
import ch.a_2
import ch.b_2

open class BaseViewModel<T> : ViewModel() {

    /**
     * As LiveData, state hands its latest value again to each observer that starts observing.
     */
    open val state = MutableLiveData<T>()
    open val errors = SingleLiveEvent<Throwable>()
    private val disposables = a_2()

    private fun clearDisposables() {
        disposables.e()
    }

    override fun onCleared() {
        clearDisposables()
    }

    protected fun addDisposable(disposable: b_2) {
        disposables.d(disposable)
    }
}
