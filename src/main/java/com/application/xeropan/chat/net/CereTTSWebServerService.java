/*
 * Singleton bean that builds one Retrofit client when injection finishes and passes speak requests
 * to it off the calling thread. init must run after app is injected, because it reads the log
 * level from app and installs an interceptor that reads a token from app. speak relies on service
 * having been created by init. Every response body passes through XmlInterceptor before Retrofit
 * hands the result to the caller's callback.
 */
package com.application.xeropan.chat.net;

import com.jakewharton.retrofit.Ok3Client;

import android.util.Log;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.model.SpeakRequest;
import com.application.xeropan.chat.model.SpeakResponse;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import okhttp3.OkHttpClient;

@EBean(scope = EBean.Scope.Singleton)
public class CereTTSWebServerService {
    @App
    XeropanApplication app;

    private CereTTSService service;
    private Callback<String> generalCallbackHandler;


    /**
     * Logs the reason and status only when the error carries an HTTP response; errors with no
     * response, such as a failed connection, produce no log line.
     */
    protected void generalErrorHandler(RetrofitError e) {
        if (e != null && e.getResponse() != null) {
            Log.d("REST", e.getResponse().getReason() + " | " + e.getResponse().getStatus());
        }
    }

    @AfterInject
    void init() {

        // All three timeouts are 60 seconds. XmlInterceptor is added as an application
        // interceptor, so it rewrites every response body before Retrofit reads it.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new XmlInterceptor()).build();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://www.cereproc.com")
                .setClient(new Ok3Client(okHttpClient))
                .setLogLevel(app.getLogLevel())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade requestFacade) {

                        // These headers are added to each request as it is made. Because the
                        // cookie reads app.getCereProcToken() at that moment, a changed token
                        // applies to later requests without rebuilding the adapter.
                        requestFacade.addHeader("Origin", "https://www.cereproc.com");
                        requestFacade.addHeader("Accept-Language", "hu,en-US;q=0.8,en;q=0.6");
                        requestFacade.addHeader("Content-Type", "text/plain;charset=UTF-8");
                        requestFacade.addHeader("Accept", "text/xml");
                        requestFacade.addHeader("Cookie", "Drupal.visitor.liveDemo=" + app.getCereProcToken() + "; cookie-agreed=2; has_js=1");
                        requestFacade.addHeader("Connection", "keep-alive");
                    }
                })
                .build();

        // This sets a process-wide system property, so it affects every component that reads it,
        // not only this client.
        System.setProperty("http.keepAlive", "false");

        service = restAdapter.create(CereTTSService.class);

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
     * The subclass overrides this to run it as a BackgroundExecutor task. Retrofit then calls back
     * through its own callback executor, which is the main thread on Android.
     */
    @Background()
    public void speak(SpeakRequest request, Callback<SpeakResponse> callback) {
        service.speak(request, callback);
    }
}
