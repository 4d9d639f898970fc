package com.application.xeropan.classroom.net;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

/**
 * The classroom chat's REST side (Retrofit 1) that the app itself calls: the unseen-message count
 * of a chat room.
 */
public interface ClassRoomChatService {

    @GET("/chat/conversations/{chatRoomId}/unseen")
    void getUnseenMessagesByChatRoomId(@Path("chatRoomId") String chatRoomId, @Header("x-api-key") String accessToken,
                                       Callback<UnseenMessagesWrapper> callback);
}
