/*
 * Keeps one conversation's message list in a ChatViewState and keeps it in line with
 * ChatController's Rx calls. Network calls run on the io scheduler and report back on the main
 * thread. Their callbacks, like the synchronous helpers, edit the current state's messages list in
 * place and then publish a copy through state.setValue. Index 0 is the newest end: single messages
 * and messages fetched since a timestamp are put there, while paged history is appended at the
 * back. Each subscription is handed to addDisposable, and results of deletes and uploads reach
 * callers through the Consumers they pass in.
 */
package app.chat.screen

import android.annotation.SuppressLint
import app.view.state.BaseViewModel
import bus.EventBus
import com.valvolor.chat.demo.chat.fragment.logic.ChatViewState
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus
import data.ChatController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import events.MessageIdEvent
import events.TooManyMessagesEvent
import java.io.File
import retrofit2.HttpException

class MessageListViewModel(
    private val controller: ChatController,
) : BaseViewModel<ChatViewState>() {
    init {
        // Starts with a default state so that state.value is non-null, since every later
        // state.value?.copy would otherwise yield null.
        state.setValue(ChatViewState())
    }

    fun addMessage(message: Message) {
        val messages = state.value?.messages
        // When the state holds no list, the message is not stored and the state gets an empty list
        // instead.
        messages?.add(0, message)
        state.setValue(state.value?.copy(messages = messages ?: arrayListOf()))
    }

    fun addMessages(messages: List<Message>) {
        val currentList = state.value?.messages
        // addAll at index 0 keeps the given order at the front, so [a, b] added to [x] gives [a,
        // b, x].
        currentList?.addAll(0, messages)
        state.setValue(state.value?.copy(messages = currentList ?: arrayListOf()))
    }

    fun deleteMessage(message: Message, conversationId: String, consumer: Consumer<String>) {
        val disposable =
            controller.deleteMessage(conversationId, message.id ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        state.value?.messages?.let {
                            // Finds the stored message by server id, or by clientId when both
                            // sides have one, so a message that only has its local clientId can
                            // still be found.
                            val currentMessage =
                                it.firstOrNull { m ->
                                    m.id == message.id || (
                                        m.clientId != null &&
                                            message.clientId != null &&
                                            m.clientId == message.clientId
                                    )
                                }
                            if (currentMessage != null) {
                                it.remove(currentMessage)
                                state.setValue(state.value?.copy(messages = it))
                                // The consumer gets the id only when the message was still in the
                                // list and the response is non-null.
                                if (response != null) {
                                    consumer.accept(message.id)
                                }
                            }
                        }
                    },
                    {
                        // A failed delete leaves the list untouched, clears isLoading and never
                        // calls the consumer.
                        state.setValue(state.value?.copy(isLoading = false))
                    },
                )
        addDisposable(disposable)
    }

    @SuppressLint("CheckResult")
    fun loadMessages(
        conversationId: String,
        page: Int,
    ) {
        // isLoading stays true until either the success or the error callback resets it.
        state.setValue(state.value?.copy(isLoading = true))
        val disposable =
            controller.getMessages(conversationId, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        val currentList = state.value?.messages
                        if (it != null && !it.messages.isNullOrEmpty()) {
                            // Each page is appended at the back, so page 2 lands after page 1.
                            // Pages are requested 20 at a time.
                            it.messages?.forEach { message ->
                                currentList?.add(currentList.size, message)
                            }
                        }
                        // hasMorePages comes from the response's own total and limit, not from the
                        // page size requested above.
                        state.setValue(
                            state.value?.copy(
                                isLoading = false,
                                messages = currentList ?: arrayListOf(),
                                hasMorePages = isPageWithinTotal(it.total, it.limit, page),
                            ),
                        )
                        // First page: post the id of its first message
                        if (page == 1) {
                            // Only the first page posts an event, and only after the new state has
                            // been published.
                            it?.messages?.firstOrNull()?.let {
                                EventBus.bus.post(MessageIdEvent(it.id))
                            }
                        }
                    },
                    {
                        state.setValue(state.value?.copy(isLoading = false))
                    },
                )
        addDisposable(disposable)
    }

    fun loadMessagesSince(
        conversationId: String,
        lastMessageTimestamp: String,
    ) {
        state.setValue(state.value?.copy(isLoading = true))
        val disposable =
            controller.getMessagesFrom(conversationId, lastMessageTimestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        val currentList = state.value?.messages
                        if (it != null && !it.messages.isNullOrEmpty()) {
                            // Walking the response backwards while inserting at 0 keeps its order.
                            // For response [n1, n2] and list [o], n2 goes in first and then n1,
                            // giving [n1, n2, o].
                            for (i in it.messages!!.size - 1 downTo 0) {
                                val message = it.messages!![i]
                                currentList?.add(0, message)
                            }
                        }
                        state.setValue(
                            state.value?.copy(
                                isLoading = false,
                                messages = currentList ?: arrayListOf(),
                            ),
                        )
                    },
                    {
                        // Errors that are not an HttpException, or that have no error body, give
                        // an empty string, so no TooManyMessagesEvent is posted for them.
                        try {
                            val httpException = it as? HttpException
                            val errorBody = httpException?.response()?.errorBody()?.string() ?: ""
                            if (errorBody.contains("TOO_MANY_MESSAGES")) {
                                EventBus.bus.post(TooManyMessagesEvent())
                            }
                        } catch (ex: Exception) {
                            state.setValue(state.value?.copy(isLoading = false))
                        }
                        // isLoading is cleared on every error path, including after the catch has
                        // already cleared it.
                        state.setValue(state.value?.copy(isLoading = false))
                    },
                )
        addDisposable(disposable)
    }

    private fun isPageWithinTotal(
        total: Int?,
        limit: Int?,
        page: Int?,
    ): Boolean {
        // Returns false if any value is null. For page 2, limit 20 and total 45, 40 < 45 gives
        // true. With total 40, 40 < 40 gives false.
        return limit != null && page != null && total != null && page * limit < total
    }

    fun clearMessages() {
        // Puts a new empty list in the state and sets isLoading and hasMorePages to true, ready
        // for a fresh first-page load.
        state.setValue(
            state.value?.copy(
                isLoading = true,
                messages = arrayListOf(),
                hasMorePages = true,
            ),
        )
    }

    fun getMessages(): List<Message> {
        // Returns the same list the state holds, so later in-place edits show through it.
        return state.value?.messages ?: arrayListOf()
    }

    fun isLoading(): Boolean {
        // Reports false when there is no state.
        return state.value?.isLoading ?: false
    }

    fun removeMessageById(messageId: String?) {
        val messages = state.value?.messages
        messages?.let {
            // Only the first message with a matching id is removed, and the state is republished
            // only when one was found.
            val currentMessage = it.firstOrNull { message -> message.id == messageId }
            if (currentMessage != null) {
                it.remove(currentMessage)
                state.setValue(state.value?.copy(messages = it))
            }
        }
    }

    fun removeMessageByClientId(clientId: String?) {
        val messages = state.value?.messages
        messages?.let {
            // Removes only the first match by clientId, and leaves the state unchanged when
            // nothing matches.
            val currentMessage = it.firstOrNull { message -> message.clientId == clientId }
            if (currentMessage != null) {
                it.remove(currentMessage)
                state.setValue(state.value?.copy(messages = it))
            }
        }
    }

    fun markMessageFailed(clientId: String) {
        val currentList = state.value?.messages
        currentList?.let {
            // Changes the stored Message object itself, so anything holding that object sees the
            // FAILED status and shown metadata.
            val message = currentList.firstOrNull { message -> message.clientId == clientId }
            message?.let {
                it.status = MessageStatus.FAILED
                it.isMetadataShown = true
            }
        }
        // The state is republished even when no message has the clientId.
        state.setValue(state.value?.copy(messages = currentList ?: arrayListOf()))
    }

    fun replaceMessage(
        messageClientId: String,
        message: Message,
    ) {
        val currentList = state.value?.messages
        currentList?.let {
            val messageIndex =
                currentList.indexOfFirst { messageClient -> messageClient.clientId == messageClientId }
            // The local object is kept, and the server's id, sender and createdAt are copied onto
            // it before it is marked SENT. An unknown clientId changes nothing but still
            // republishes the state.
            if (messageIndex >= 0) {
                currentList[messageIndex].apply {
                    this.id = message.id
                    this.sender = message.sender
                    this.status = MessageStatus.SENT
                    this.createdAt = message.createdAt
                }
            }
        }
        state.setValue(state.value?.copy(messages = currentList ?: arrayListOf()))
    }

    fun updateMessages(modifiedMessages: List<Message>) {
        val currentList: MutableList<Message>? = state.value?.messages
        modifiedMessages.forEach {
            currentList?.let { messages ->
                val messageIndex = messages.indexOfFirst { message -> message.id == it.id }
                if (messageIndex >= 0) {
                    // The incoming object replaces the stored one after being marked SENT with
                    // metadata hidden, so fields set only on the old object are lost.
                    it.apply {
                        status = MessageStatus.SENT
                        isMetadataShown = false
                    }
                    messages[messageIndex] = it
                }
            }
        }
        state.setValue(state.value?.copy(messages = currentList ?: arrayListOf()))
    }

    fun uploadFile(
        conversationId: String,
        senderId: String,
        file: File,
        onSuccess: Consumer<Message>?,
        onError: Consumer<String>,
    ) {
        // On failure the caller receives the senderId rather than the error. A null onSuccess
        // silently drops the uploaded message.
        val disposable =
            controller.uploadFileToMessage(conversationId, senderId, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    NullableSuccessConsumer(onSuccess),
                    UploadErrorConsumer(onError, senderId),
                )
        addDisposable(disposable)
    }

    fun uploadImage(
        conversationId: String,
        senderId: String,
        file: File,
        onSuccess: Consumer<Message>?,
        onError: Consumer<Boolean>,
    ) {
        // On failure the caller receives false. The throwable itself is not passed on.
        val disposable =
            controller
                .uploadImageToMessage(conversationId, senderId, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    NullableImageSuccessConsumer(onSuccess),
                    ImageUploadErrorConsumer(onError),
                )
        addDisposable(disposable)
    }

    /**
     * subscribe needs a non-null Consumer, so this wraps the optional callback and does nothing
     * when it is null.
     */
    private class NullableSuccessConsumer(private val consumer: Consumer<Message>?) : Consumer<Message> {
        override fun accept(t: Message) {
            consumer?.accept(t)
        }
    }

    /**
     * Same null-tolerant wrapper as for files, kept as a separate type for image uploads.
     */
    private class NullableImageSuccessConsumer(private val consumer: Consumer<Message>?) : Consumer<Message> {
        override fun accept(t: Message) {
            consumer?.accept(t)
        }
    }

    /**
     * Hands back the senderId it was built with, whatever the error.
     */
    private class UploadErrorConsumer(private val onError: Consumer<String>, private val senderId: String) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            onError.accept(senderId)
        }
    }

    /**
     * Reports every image upload error as the constant false.
     */
    private class ImageUploadErrorConsumer(private val onError: Consumer<Boolean>) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            onError.accept(false)
        }
    }
}
