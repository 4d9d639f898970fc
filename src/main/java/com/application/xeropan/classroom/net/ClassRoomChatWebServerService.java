/*
 * Builds two Retrofit clients for the chat API and forwards the unseen-message query to whichever
 * one setRestService last selected. init must run, after app is injected, before any call, because
 * service stays null until then; the own-host client is the default. Both clients share 60-second
 * connect, read and write timeouts and the app's log level, but they add no converter or request
 * headers of their own.
 */
package com.application.xeropan.classroom.net;

import com.application.xeropan.android.XeropanApplication;
import com.jakewharton.retrofit.Ok3Client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RestAdapter;

/**
 * Singleton bean for the classroom chat's REST calls made by the app itself (the chat screen uses
 * the chat SDK). Like ClassRoomWebServerService, setRestService picks the own or the partner host.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ClassRoomChatWebServerService {

    @App
    XeropanApplication app;

    private ClassRoomChatService ownService;
    private ClassRoomChatService nexusService;
    /**
     * The client every call goes through. It only ever points at one of the two prebuilt clients,
     * so switching hosts swaps a reference and rebuilds nothing.
     */
    private ClassRoomChatService service;

    @AfterInject
    void init() {
        ownService = createService(XeropanApplication.CLASSROOM_CHAT_API_ADDRESS);
        nexusService = createService(XeropanApplication.CLASSROOM_NEXUS_API_ADDRESS);
        service = ownService;
    }

    private ClassRoomChatService createService(String endpoint) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(new Ok3Client(new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build()))
                .setLogLevel(app.getLogLevel())
                .build();
        return restAdapter.create(ClassRoomChatService.class);
    }

    public void setRestService(boolean isNexus) {
        service = isNexus ? nexusService : ownService;
    }

    public void getUnseenMessagesByChatRoomId(String chatRoomId, String accessToken, Callback<UnseenMessagesWrapper> callback) {
        // The room id and token are passed through unchanged. The unseen total arrives later on
        // callback, or a RetrofitError does.
        service.getUnseenMessagesByChatRoomId(chatRoomId, accessToken, callback);
    }
}
