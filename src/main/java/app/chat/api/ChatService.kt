/*
 * Declares the Retrofit endpoints for one chat conversation, each returning an RxJava Single that
 * emits once with the parsed result or fails with an error. Path segments come from conversationId
 * and, where present, a message or sender id. Attachment uploads are multipart posts of a single
 * part, and uploadAttachment and uploadAttachmentRetry declare the identical request. getMessages
 * pages through messages with page and limit query values, while getMessagesSince puts the
 * timestamp string in the path.
 */
package app.chat.api

import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageListWrapper
import com.valvolor.chat.model.response.DeleteResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Five of the six methods return a nullable Single, so callers must handle null as well as an
 * error.
 */
interface ChatService {

    /**
     * The emitted DeleteResponse itself is nullable.
     */
    @DELETE("chat/conversations/{conversationId}/messages/{messageId}")
    fun deleteMessage(
        @Path("conversationId") conversationId: String,
        @Path("messageId") messageId: String
    ): Single<DeleteResponse?>?

    @POST("chat/conversations/{conversationId}/messages")
    fun sendMessage(
        @Path("conversationId") conversationId: String,
        @Body message: Message
    ): Single<Message>

    //at this point this means only 1 attachment can be sent at a time
    @Multipart
    @POST("chat/conversations/{conversationId}/attachments/{senderId}")
    //TODO: add mimetype value and validate it's accepted on the backend
    fun uploadAttachment(
        @Path("conversationId") conversationId: String,
        @Path("senderId") senderId: String,
        @Part files: MultipartBody.Part
    ): Single<Message>?

    @Multipart
    @POST("chat/conversations/{conversationId}/attachments/{senderId}")
    fun uploadAttachmentRetry(
        @Path("conversationId") conversationId: String,
        @Path("senderId") senderId: String,
        @Part files: MultipartBody.Part
    ): Single<Message>?

    @GET("chat/conversations/{conversationId}/messages")
    fun getMessages(
        @Path("conversationId") conversationId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<MessageListWrapper>?

    @GET("chat/conversations/{conversationId}/messagesFromTimeStamp/{lastMessageTimestamp}")
    fun getMessagesSince(
        @Path("conversationId") conversationId: String,
        @Path("lastMessageTimestamp") lastMessageTimestamp: String
    ): Single<MessageListWrapper>?
}
