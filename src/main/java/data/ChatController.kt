/*
 * Wraps ChatService so the chat screen gets RxJava Single results for listing, sending and
 * deleting messages and for uploading attachments. Where the service returns a nullable Single, !!
 * turns a null into a NullPointerException at the call instead of passing it on. Both upload
 * methods send the file as one multipart form part built by part().
 */
package data

import app.chat.api.ChatService
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageListWrapper
import com.valvolor.chat.model.response.DeleteResponse
import io.reactivex.Single
import java.io.File
import java.net.URLConnection
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The chat's server calls, over ChatService.
 */
class ChatController(private val service: ChatService) {

    fun deleteMessage(conversationId: String, messageId: String): Single<DeleteResponse?> =
        service.deleteMessage(conversationId, messageId)!!

    fun getMessages(conversationId: String, page: Int, limit: Int): Single<MessageListWrapper> =
        service.getMessages(conversationId, page, limit)!!

    /**
     * The timestamp is passed on as text to getMessagesSince, so its format is whatever the
     * service expects.
     */
    fun getMessagesFrom(conversationId: String, lastMessageTimestamp: String): Single<MessageListWrapper> =
        service.getMessagesSince(conversationId, lastMessageTimestamp)!!

    fun sendMessage(conversationId: String, message: Message): Single<Message> =
        service.sendMessage(conversationId, message)

    fun uploadFileToMessage(conversationId: String, senderId: String, file: File): Single<Message> =
        service.uploadAttachment(conversationId, senderId, part(file))!!

    fun uploadImageToMessage(conversationId: String, senderId: String, file: File): Single<Message> =
        service.uploadAttachment(conversationId, senderId, part(file))!!

    /**
     * The content type is guessed from the file name's extension; "photo.png" gives image/png, and
     * an unknown name such as "data.xyz" falls back to application/octet-stream. The part's form
     * field is always "file".
     */
    private fun part(file: File): MultipartBody.Part {
        val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        return MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse(type), file))
    }
}
