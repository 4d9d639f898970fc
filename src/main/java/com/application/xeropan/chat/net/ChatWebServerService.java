/*
 * Singleton bean that posts chat message forms to a server whose base URL and auth token are given
 * on each call. init prepares a shared Gson and OkHttpClient. Each sendMessage call then builds a
 * new RestAdapter around them with locale, device and time headers, and replaces the service field
 * with a fresh proxy before sending. init must have run before sendMessage, since the adapter uses
 * gson and okHttpClient. The callback receives the reply decoded by Gson into ChatMessageDTO.
 */
package com.application.xeropan.chat.net;

import com.jakewharton.retrofit.Ok3Client;

import android.util.Log;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageForm;
import com.application.xeropan.modules.DeviceManager;
import com.application.xeropan.net.DateDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.ZonedDateTime;

import okhttp3.OkHttpClient;

@EBean(scope = EBean.Scope.Singleton)
public class ChatWebServerService {

    @App
    XeropanApplication app;

    @Bean
    DeviceManager deviceManager;

    private ChatService service;
    private Callback<String> generalCallbackHandler;
    OkHttpClient okHttpClient;
    Gson gson;

    /**
     * Logs only when an HTTP response exists; network failures without a response are not logged.
     */
    protected void generalErrorHandler(RetrofitError e) {
        if (e != null && e.getResponse() != null) {
            Log.d("REST", e.getResponse().getReason() + " | " + e.getResponse().getStatus());
        }
    }


    @AfterInject
    void init() {
        // Built once and shared by every adapter that sendMessage creates, so date handling
        // through DateDeserializer is the same for all chat requests.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").registerTypeAdapter(Date.class, new DateDeserializer()).create();

        // Sharing one client across the per-call adapters means they share its connection pool and
        // its 60-second timeouts.
        okHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

        generalCallbackHandler = new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                if (s != null) {
                    Log.d("REST RESPONSE", s);
                }
            }

            @Override
            public void failure(RetrofitError e) {
                generalErrorHandler(e);
            }
        };
    }

    /**
     * A new adapter is built on every call because the endpoint and auth token can differ from
     * call to call.
     */
    public void sendMessage(String baseUrl, String authToken, String locale, ChatMessageForm form, Callback<ChatMessageDTO> callback) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setConverter(new GsonConverter(gson))
                .setClient(new Ok3Client(okHttpClient))
                .setLogLevel(app.getLogLevel())
                .setRequestInterceptor(requestFacade -> {
                    // A null or empty locale falls back to the app's current locale. For example,
                    // passing "" sends app.getCurrentLocale(), while passing "de" sends "de".
                    requestFacade.addHeader("Accept-Language", locale != null && !locale.isEmpty() ? locale : app.getCurrentLocale());
                    requestFacade.addHeader("X-Client-Signature", "");
                    // The lambda runs once per request, so the device, token and clock values
                    // below are read when the request is sent, not when the adapter is built.
                    requestFacade.addHeader("Auth-Token", authToken);
                    requestFacade.addHeader("App-Version", "4.0.91");
                    requestFacade.addHeader("Device-Token", app.getSettings().getFcmToken());
                    requestFacade.addHeader("Platform", app.getPlatform());
                    requestFacade.addHeader("user_agent", "");
                    requestFacade.addHeader("device_name", deviceManager.getDeviceName());
                    requestFacade.addHeader("os_version", deviceManager.getAndroidVersion());
                    requestFacade.addHeader("app_name", app.getPackageName());
                    requestFacade.addHeader("ip", deviceManager.getIpAddress());
                    // now() is called separately for each header, so the two values can differ
                    // slightly. toString gives ISO-8601 text with offset and zone ID.
                    requestFacade.addHeader("client_time_with_zone", ZonedDateTime.now().toString());
                    requestFacade.addHeader("real_time_with_zone", ZonedDateTime.now().toString());
                })
                .build();

        // Re-applied on every send, and it changes a property for the whole process.
        System.setProperty("http.keepAlive", "false");

        service = restAdapter.create(ChatService.class);
        service.sendMessage(form, callback);
    }

}
