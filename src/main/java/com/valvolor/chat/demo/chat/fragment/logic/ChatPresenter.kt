/*
 * Wires a chat screen's list, input and connection indicator to a MessageListViewModel and a
 * ChatController, using the room id held by ChatSdk for each request and doing nothing when it is
 * null. The list shows the view model's state through render. Text is added locally as a CREATED
 * message before the controller sends it, then replaced by the server's copy or marked failed by
 * client id. Attachments are copied into the cache directory and then uploaded through the view
 * model. onAttached creates the adapter and loads page 1; page then grows as the user scrolls
 * toward older messages.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.screen.MessageListViewModel
import app.chat.ui.MessageAdapter
import app.image.ImageUtils.isImageFileInBoundaries
import app.util.dp
import app.view.StateView
import app.view.state.BaseViewModel
import app.view.state.BaseViewStatePresenter
import chat.MessageInputClickHandler
import chatsdk.ChatSdk
import com.valvolor.chat.model.enums.PermissionDialogType
import com.valvolor.chat.model.message.ConversationMember
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus
import com.valvolor.chat.model.message.MessageType
import contract.ChatContract
import data.ChatController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID
import org.threeten.bp.Instant
import session.CurrentUser
import util.ListScrollAction
import util.VerticalSpaceItemDecoration

/**
 * Runs the chat screen: lists the chat room's messages page by page, sends text, images and
 * files, and deletes the user's own messages.
 */
class ChatPresenter(
    private val chatView: ChatContract.View,
    private val viewModel: MessageListViewModel,
    private val controller: ChatController
) : BaseViewStatePresenter<ChatViewState>(FragmentStateView(chatView), viewModel), ChatContract.Presenter {

    override val stateView: StateView = FragmentStateView(chatView)
    override val stateViewModel: BaseViewModel<ChatViewState> = viewModel

    private var adapter: MessageAdapter? = null
    private var messageInputClickHandler: MessageInputClickHandler? = null
    /**
     * The 1-based page of older messages last requested; loadFirstPage resets it and the scroll
     * listener advances it.
     */
    private var page = 1

    override fun onAttached() {
        // Without a list there is no context for the adapter, so nothing is set up and no page is
        // loaded.
        val context = chatView.getRecyclerView()?.context ?: return
        val messageAdapter = MessageAdapter(context, mutableListOf()) { message, _ -> onMessageTapped(message) }
        adapter = messageAdapter
        // Index 0 is the newest message, shown at the bottom.
        chatView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true))
        chatView.setAdapter(messageAdapter)
        // Four dp of vertical space between rows, turned into whole pixels.
        chatView.addItemDecoration(VerticalSpaceItemDecoration(dp(4).toInt()))
        chatView.addScrollListener(ListScrollAction { onListScrolled(it) })
        chatView.configureInput({ sendText() }, { messageInputClickHandler?.onAttachmentClick() }, null)
        // Position 0 is the newest message, which the reversed layout shows at the bottom.
        chatView.setScrollDownIcon(1f, View.OnClickListener { chatView.scrollToPosition(0, true) })
        chatView.setSendingDisabled(false)
        // The listener is held globally on ChatSdk; onDetached sets it back to null.
        ChatSdk.connectionStateListener = { chatView.setConnected(it) }
        loadFirstPage()
    }

    override fun onDetached() {
        ChatSdk.connectionStateListener = null
        adapter = null
    }

    override fun render(state: ChatViewState) {
        adapter?.setMessages(state.messages.toMutableList<Message?>())
        // The empty state shows only with no messages and no load running, so an empty list during
        // the first load shows nothing.
        val empty = state.messages.isEmpty() && !state.isLoading
        if (empty) chatView.showEmptyState()
        chatView.setEmptyViewVisibility(if (empty) View.VISIBLE else View.GONE)
    }

    override fun onPause() {
    }

    override fun requestPermission(type: PermissionDialogType, request: () -> Unit) {
        request()
    }

    override fun setMessageInputClickHandler(messageInputClickHandler: MessageInputClickHandler) {
        this.messageInputClickHandler = messageInputClickHandler
    }

    /** The chat page is shown again: fetch what came since the newest message. */
    override fun subscribe() {
        val roomId = ChatSdk.chatRoomId ?: return
        // With index 0 as the newest, this finds the newest SENT message that has a timestamp,
        // skipping local CREATED or FAILED ones.
        val newest = viewModel.getMessages().firstOrNull { it.createdAt != null && it.status == MessageStatus.SENT }
        // With no such message the list is rebuilt from page 1; the !! holds because the search
        // above required createdAt.
        if (newest == null) loadFirstPage() else viewModel.loadMessagesSince(roomId, newest.createdAt!!)
    }

    override fun unsubscribe() {
        chatView.clearInputFocus()
    }

    override fun sendFiles(fileUriList: List<Uri>) {
        val roomId = ChatSdk.chatRoomId ?: return
        fileUriList.forEach { uri ->
            val file = copyToCache(uri) ?: return@forEach chatView.notifyFileNotValid()
            // No size or type check is made here, unlike sendImage; the uploaded message is added
            // to the list on success.
            viewModel.uploadFile(roomId, senderId(), file, Consumer { viewModel.addMessage(it) },
                Consumer { chatView.notifyFileNotValid() })
        }
    }

    override fun previewFiles(fileUriList: List<Uri>) {
        // Each uri goes through sendImage, so each is checked and uploaded as an image on its own.
        fileUriList.forEach { sendImage(it) }
    }

    override fun sendImage(fileUri: Uri?) {
        val roomId = ChatSdk.chatRoomId ?: return
        val file = fileUri?.let { copyToCache(it) }
        // A null uri, a failed copy and an image outside isImageFileInBoundaries's limits all end
        // in the same notice.
        if (file == null || !file.isImageFileInBoundaries(file.path)) {
            chatView.notifyFileNotValid()
            return
        }
        viewModel.uploadImage(roomId, senderId(), file, Consumer { viewModel.addMessage(it) },
            Consumer { chatView.notifyFileNotValid() })
    }

    private fun loadFirstPage() {
        val roomId = ChatSdk.chatRoomId ?: return
        page = 1
        // Cleared before the request so page 1 is not merged with messages already shown.
        viewModel.clearMessages()
        viewModel.loadMessages(roomId, page)
    }

    private fun onListScrolled(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // The scroll-down button appears once the first visible row is position 4 or later, that
        // is, four newest rows are scrolled past.
        chatView.showScrollDown(layoutManager.findFirstVisibleItemPosition() > 3, true)
        val roomId = ChatSdk.chatRoomId ?: return
        val canLoadMore = viewModel.state.value?.hasMorePages == true && !viewModel.isLoading()
        // Loads older messages near the end: with 40 items, a last visible position of 37 or more
        // requests the next page, e.g. page 2 after page 1; the isLoading check keeps repeated
        // scroll events from asking twice.
        if (canLoadMore && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 3) {
            page++
            viewModel.loadMessages(roomId, page)
        }
    }

    private fun sendText() {
        val roomId = ChatSdk.chatRoomId ?: return
        val text = chatView.getMessage()
        // isEmpty rejects only zero-length text.
        if (text.isEmpty()) return
        // The random client id ties the local copy to the server's reply, which replaces it, or to
        // the failure mark.
        val clientId = UUID.randomUUID().toString()
        val message = Message(
            clientId = clientId,
            conversationId = roomId,
            createdAt = Instant.now().toString(),
            sender = ConversationMember(senderId()),
            status = MessageStatus.CREATED,
            text = text,
            type = MessageType.Text
        )
        // Added before the network call so the message shows at once as CREATED; scrolling to 0
        // brings it into view at the bottom.
        viewModel.addMessage(message)
        chatView.clearInput()
        chatView.scrollToPosition(0, false)
        // The send runs on an io thread and its result is handled on the main thread; the
        // subscription is kept in the base class's disposables.
        disposables.add(
            controller.sendMessage(roomId, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewModel.replaceMessage(clientId, it) }, { viewModel.markMessageFailed(clientId) })
        )
    }

    /** A failed message is dropped; a long press on an own sent message deletes it. */
    private fun onMessageTapped(message: Message) {
        val roomId = ChatSdk.chatRoomId ?: return
        // A message marked failed by sendText is only removed locally, by its client id.
        if (message.status == MessageStatus.FAILED) {
            viewModel.removeMessageByClientId(message.clientId)
        } else {
            // Every other message goes to the view model's delete with an empty callback;
            // ownership is not checked here.
            viewModel.deleteMessage(message, roomId, Consumer { })
        }
    }

    /**
     * Falls back to an empty id when the current user has none.
     */
    private fun senderId(): String = CurrentUser.instance.identifier ?: ""

    private fun copyToCache(uri: Uri): File? {
        val context: Context = chatView.getRecyclerView()?.context ?: return null
        // Any exception while copying ends in null, which callers treat as an invalid file.
        return try {
            // Only the last name part is kept, so "a/b.png" becomes "b.png" inside cacheDir; a
            // file of that name already there is overwritten.
            val file = File(context.cacheDir, File(displayName(context, uri)).name)
            // When the resolver gives no stream, null is returned and no file is written.
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return null
            file
        } catch (e: Exception) {
            null
        }
    }

    private fun displayName(context: Context, uri: Uri): String {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
        }
        // Without a display name the uri's last path segment is used, e.g. ".../document/42" gives
        // "42", or "attachment" when there is none.
        return uri.lastPathSegment?.substringAfterLast('/') ?: "attachment"
    }

    /** The fragment's view lifecycle bounds the observation of the state. */
    private class FragmentStateView(private val view: ChatContract.View) : StateView {
        /**
         * Null when the view is not a Fragment; viewLifecycleOwner throws if read while the
         * fragment has no view.
         */
        override val context: LifecycleOwner?
            get() = (view as? Fragment)?.viewLifecycleOwner
    }
}
