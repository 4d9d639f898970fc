package app.chat.screen

import android.annotation.SuppressLint
import app.view.state.BaseViewModel
import bus.EventBus
import com.valvolor.chat.demo.chat.fragment.logic.ChatViewState
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus
import data.ChatController
import eh.d_2
import events.MessageIdEvent
import events.TooManyMessagesEvent
import java.io.File
import retrofit2.HttpException

class MessageListViewModel(
    private val controller: ChatController,
) : BaseViewModel<ChatViewState>() {
    init {
        state.n(ChatViewState())
    }

    fun addMessage(message: Message) {
        val messages = state.value?.messages
        // Index 0 is the head of the list; with no current list the message is dropped and an
        // empty list is set.
        messages?.add(0, message)
        state.n(state.value?.copy(messages = messages ?: arrayListOf()))
    }

    fun addMessages(messages: List<Message>) {
        val currentList = state.value?.messages
        // The new messages go in front in the order given.
        currentList?.addAll(0, messages)
        state.n(state.value?.copy(messages = currentList ?: arrayListOf()))
    }

    fun deleteMessage(message: Message, conversationId: String, consumer: d_2<String>) {
        val disposable =
            controller.deleteMessage(conversationId, message.messageId ?: "")
                .e(qh.a_2.a())
                .b(bh.a_2.a())
                .c(
                    { response ->
                        state.value?.messages?.let {
                            // Matches on messageId, or on clientId only when both sides have one,
                            // so two entries that both lack a clientId are not matched through it.
                            val currentMessage =
                                it.firstOrNull { m ->
                                    m.messageId == message.messageId || (
                                        m.clientId != null &&
                                            message.clientId != null &&
                                            m.clientId == message.clientId
                                    )
                                }
                            if (currentMessage != null) {
                                it.remove(currentMessage)
                                state.n(state.value?.copy(messages = it))
                                // The entry is removed locally whatever the response; the consumer
                                // hears of it only for a non-null response.
                                if (response != null) {
                                    consumer.a(message.messageId)
                                }
                            }
                        }
                    },
                    {
                        state.n(state.value?.copy(isLoading = false))
                    },
                )
        addDisposable(disposable)
    }

    @SuppressLint("CheckResult")
    fun loadMessages(
        conversationId: String,
        page: Int,
    ) {
        state.n(state.value?.copy(isLoading = true))
        val disposable =
            controller.getMessages(conversationId, page, 20)
                .e(qh.a_2.a())
                .b(bh.a_2.a())
                .c(
                    {
                        val currentList = state.value?.messages
                        if (it != null && !it.messages.isNullOrEmpty()) {
                            it.messages.forEach { message ->
                                currentList?.add((currentList.lastIndex), message)
                            }
                        }
                        state.n(
                            state.value?.copy(
                                isLoading = false,
                                messages = currentList ?: arrayListOf(),
                                canLoadMore = isPageWithinTotal(it.total, it.limit, page),
                            ),
                        )
                        // First page: post the id of its first message
                        if (page == 1) {
                            it?.messages?.firstOrNull()?.let {
                                EventBus.bus.post(MessageIdEvent(it.messageId))
                            }
                        }
                    },
                    {
                        state.n(state.value?.copy(isLoading = false))
                    },
                )
        addDisposable(disposable)
    }

    fun loadMessagesSince(
        conversationId: String,
        lastMessageTimestamp: String,
    ) {
        state.n(state.value?.copy(isLoading = true))
        val disposable =
            controller.getMessagesFrom(conversationId, lastMessageTimestamp)
                .e(qh.a_2.a())
                .b(bh.a_2.a())
                .c(
                    {
                        val currentList = state.value?.messages
                        if (it != null && !it.messages.isNullOrEmpty()) {
                            // Walking the response backwards while inserting at 0 keeps its order
                            // at the head: a response [a, b, c] makes the list start a, b, c.
                            for (i in it.messages.size - 1 downTo 0) {
                                val message = it.messages[i]
                                currentList?.add(0, message)
                            }
                        }
                        state.n(
                            state.value?.copy(
                                isLoading = false,
                                messages = currentList ?: arrayListOf(),
                            ),
                        )
                    },
                    {
                        try {
                            // Only an HttpException has a body to inspect; any other error yields
                            // an empty string and posts no event.
                            val httpException = it as? HttpException
                            val errorBody = httpException?.response()?.errorBody()?.string() ?: ""
                            if (errorBody.contains("TOO_MANY_MESSAGES")) {
                                EventBus.bus.post(TooManyMessagesEvent())
                            }
                        } catch (ex: Exception) {
                            state.n(state.value?.copy(isLoading = false))
                        }
                        state.n(state.value?.copy(isLoading = false))
                    },
                )
        addDisposable(disposable)
    }

    private fun isPageWithinTotal(
        total: Int?,
        limit: Int?,
        page: Int?,
    ): Boolean {
        // True only when all three are known and more items lie past this page: page 2, limit 20,
        // total 45 gives 40 < 45, so true; page 3 gives 60, so false.
        return limit != null && page != null && total != null && page * limit < total
    }

    fun clearMessages() {
        // Resets paging so the next load starts from an empty list and may page again.
        state.n(
            state.value?.copy(
                isLoading = true,
                messages = arrayListOf(),
                canLoadMore = true,
            ),
        )
    }

    fun getMessages(): List<Message> {
        return state.value?.messages ?: arrayListOf()
    }

    fun isLoading(): Boolean {
        return state.value?.isLoading ?: false
    }

    fun removeMessageById(messageId: String?) {
        val messages = state.value?.messages
        messages?.let {
            val currentMessage = it.firstOrNull { message -> message.messageId == messageId }
            if (currentMessage != null) {
                it.remove(currentMessage)
                state.n(state.value?.copy(messages = it))
            }
        }
    }

    fun removeMessageByClientId(clientId: String?) {
        val messages = state.value?.messages
        messages?.let {
            val currentMessage = it.firstOrNull { message -> message.clientId == clientId }
            if (currentMessage != null) {
                it.remove(currentMessage)
                state.n(state.value?.copy(messages = it))
            }
        }
    }

    fun markMessageFailed(clientId: String) {
        val currentList = state.value?.messages
        currentList?.let {
            // Only the first entry with this clientId is marked, and it is changed in place.
            val message = currentList.firstOrNull { message -> message.clientId == clientId }
            message?.let {
                it.status = MessageStatus.FAILED
                it.showMetadata = true
            }
        }
        state.n(state.value?.copy(messages = currentList ?: arrayListOf()))
    }

    fun replaceMessage(
        messageClientId: String,
        message: Message,
    ) {
        val currentList = state.value?.messages
        currentList?.let {
            val messageIndex =
                currentList.indexOfFirst { messageClient -> messageClient.clientId == messageClientId }
            // With no entry for this clientId, the list is passed back unchanged.
            if (messageIndex >= 0) {
                // The local entry keeps its clientId and other fields; only the server's id,
                // sender and createdAt are copied, and it is marked SENT.
                currentList[messageIndex].apply {
                    this.messageId = message.messageId
                    this.sender = message.sender
                    this.status = MessageStatus.SENT
                    this.createdAt = message.createdAt
                }
            }
        }
        state.n(state.value?.copy(messages = currentList ?: arrayListOf()))
    }

    fun updateMessages(modifiedMessages: List<Message>) {
        val currentList: MutableList<Message>? = state.value?.messages
        modifiedMessages.forEach {
            currentList?.let { messages ->
                val messageIndex = messages.indexOfFirst { message -> message.messageId == it.messageId }
                if (messageIndex >= 0) {
                    // The incoming object replaces the matched entry, forced to SENT with metadata
                    // hidden; messages with no matching id are ignored.
                    it.apply {
                        status = MessageStatus.SENT
                        showMetadata = false
                    }
                    messages[messageIndex] = it
                }
            }
        }
        state.n(state.value?.copy(messages = currentList ?: arrayListOf()))
    }

    fun uploadFile(
        conversationId: String,
        senderId: String,
        file: File,
        onSuccess: d_2<Message>?,
        onError: d_2<String>,
    ) {
        val disposable =
            controller.uploadFileToMessage(conversationId, senderId, file)
                .e(qh.a_2.a())
                .b(bh.a_2.a())
                .c(
                    NullableSuccessConsumer(onSuccess),
                    UploadErrorConsumer(onError, senderId),
                )
        addDisposable(disposable)
    }

    fun uploadImage(
        conversationId: String,
        senderId: String,
        file: File,
        onSuccess: d_2<Message>?,
        onError: d_2<Boolean>,
    ) {
        val disposable =
            controller
                .uploadImageToMessage(conversationId, senderId, file)
                .e(qh.a_2.a())
                .b(bh.a_2.a())
                .c(
                    NullableImageSuccessConsumer(onSuccess),
                    ImageUploadErrorConsumer(onError),
                )
        addDisposable(disposable)
    }

    /**
     * Lets callers pass no success callback; a result is then discarded.
     */
    private class NullableSuccessConsumer(private val consumer: d_2<Message>?) : d_2<Message> {
        override fun a(t: Message) {
            consumer?.a(t)
        }
    }

    private class NullableImageSuccessConsumer(private val consumer: d_2<Message>?) : d_2<Message> {
        override fun a(t: Message) {
            consumer?.a(t)
        }
    }

    /**
     * The throwable is ignored; the caller gets only the senderId.
     */
    private class UploadErrorConsumer(private val onError: d_2<String>, private val senderId: String) : d_2<Throwable> {
        override fun a(t: Throwable?) {
            onError.a(senderId)
        }
    }

    /**
     * The throwable is ignored; the caller always gets false.
     */
    private class ImageUploadErrorConsumer(private val onError: d_2<Boolean>) : d_2<Throwable> {
        override fun a(t: Throwable?) {
            onError.a(false)
        }
    }
}
