/*
 * Forwards a fragment's lifecycle to its presenter. The presenter attaches once the view exists
 * and then restores any saved state. It resumes and pauses with the fragment and saves state. It
 * detaches when the view is destroyed and is destroyed with the fragment.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.view.state.ViewLifecycleCallbacks

/**
 * A fragment whose presenter follows its view's lifecycle.
 */
abstract class BaseFragment<T> : Fragment() {

    abstract val presenter: ViewLifecycleCallbacks<T>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // attach runs before restoreState, so the presenter is attached whenever it restores; on a
        // first creation the bundle is null and nothing is restored.
        presenter.attach()
        savedInstanceState?.let { presenter.restoreState(it) }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        // On the way down the presenter is called before super, while on the way up super runs
        // first.
        presenter.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveState(outState)
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }
}
