/*
 * Builds one Retrofit 1 adapter for the sample-lesson endpoint after injection and forwards both
 * calls to it unchanged. init must run after app is set, as it reads the log level from app at
 * once and the locale and platform on each request; the interceptor reads language each time too,
 * so setLanguage affects the next call without rebuilding the adapter.
 */
package com.application.xeropan.net;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Singleton bean for the sample lessons, which anyone may open without an account. The lesson
 * language set by setLanguage goes out as Accept-Language; without one the app locale is sent.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SampleTestWebServerService {

    @App
    XeropanApplication app;

    private SampleTestService service;
    private String language;

    @AfterInject
    void init() {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();

        // All three OkHttp timeouts are 60 seconds, so a stalled connect, read or write fails
        // after about a minute and reaches the callback as a failure.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(XeropanApplication.SAMPLE_TEST_ADDRESS)
                .setConverter(new GsonConverter(gson))
                .setClient(new Ok3Client(new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build()))
                .setLogLevel(app.getLogLevel())
                .setRequestInterceptor(request -> {
                    // Evaluated per request: after setLanguage(null) the app locale is sent again.
                    request.addHeader("Accept-Language", language != null && !language.isEmpty() ? language : app.getCurrentLocale());
                    request.addHeader("App-Version", "4.0.91");
                    request.addHeader("platform", app.getPlatform());
                })
                .build();

        // service is null until init runs, so the forwarding methods depend on init having run
        // first.
        service = restAdapter.create(SampleTestService.class);
    }

    /**
     * Only stored; the interceptor picks it up on the next request.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void getSampleLesson(int id, Callback<LessonDTO> callback) {
        service.getSampleLesson(id, callback);
    }

    public void evaluateSampleLesson(int id, LessonResult lessonResult, Callback<LessonResultResponse> callback) {
        service.evaluateSampleLesson(id, lessonResult, callback);
    }
}
