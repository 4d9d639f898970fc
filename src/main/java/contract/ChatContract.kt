/*
 * Declares both halves of the chat screen's view-presenter split. The View holds what the
 * presenter drives: the message list and its adapter, layout and scrolling, the scroll-down
 * button, the input box and its send state, the connection state, toasts and the empty state. The
 * Presenter holds what the view calls: subscribing and unsubscribing, permission requests, and
 * sending or previewing files and images. It also receives the view's lifecycle through
 * ViewLifecycleCallbacks typed on ChatViewState.
 */
package contract

import android.net.Uri
import android.view.View.OnClickListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.MessageAdapter
import app.view.state.ViewLifecycleCallbacks
import chat.MessageInputClickHandler
import com.valvolor.chat.demo.chat.fragment.logic.ChatViewState
import com.valvolor.chat.model.enums.PermissionDialogType
import util.ListScrollAction
import util.VerticalSpaceItemDecoration

interface ChatContract {

    interface View {
        fun showScrollDown(visible: Boolean, animated: Boolean)
        fun scrollToPosition(position: Int, smooth: Boolean)
        fun showEmptyState()
        fun setScrollDownIcon(alpha: Float, clickListener: OnClickListener)
        fun addItemDecoration(verticalSpaceItemDecoration: VerticalSpaceItemDecoration)
        fun clearInput()
        fun setSendingDisabled(sendingDisabled: Boolean)
        fun setConnected(isConnected: Boolean)
        fun getMessage(): String
        /**
         * May return null, so callers must handle a view that has no list.
         */
        fun getRecyclerView(): RecyclerView?
        fun setEmptyViewVisibility(visibility: Int)
        fun clearInputFocus()
        fun showTimedToast()
        fun notifyFileNotValid()
        fun setLayoutManager(layoutManager: LinearLayoutManager)
        fun addScrollListener(actionForListScroll: ListScrollAction)
        fun setAdapter(messageListAdapter: MessageAdapter)
        /**
         * actionForToastHide is optional and receives whether the toast was showing when it was
         * hidden.
         */
        fun showToast(text: String, actionText: String?, onClickListener: OnClickListener,
                      actionForToastHide: ((wasVisible: Boolean) -> Unit)?)
        fun setRecyclerViewVisibility(visibility: Int)
        fun configureInput(actionForSend: OnClickListener, actionForPickImage: OnClickListener, facebookPlaceId: String?)
    }

    interface Presenter : ViewLifecycleCallbacks<ChatViewState> {
        fun requestPermission(type: PermissionDialogType, request: () -> Unit)
        fun setMessageInputClickHandler(messageInputClickHandler: MessageInputClickHandler)
        fun subscribe()
        fun unsubscribe()
        fun sendFiles(fileUriList: List<Uri>)
        fun previewFiles(fileUriList: List<Uri>)
        /**
         * Unlike the file methods, this takes a single Uri that may be null.
         */
        fun sendImage(fileUri: Uri?)
    }
}
