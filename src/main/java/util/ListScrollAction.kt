package util

import androidx.recyclerview.widget.RecyclerView

/** Calls the action with the list after each scroll. */
class ListScrollAction(private val action: (RecyclerView) -> Unit) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        action(recyclerView)
    }
}
