/*
 * Retrofit 1 interface with a single call that posts a SpeakRequest to /speak.
 */
package com.application.xeropan.chat.net;

import com.application.xeropan.chat.model.SpeakRequest;
import com.application.xeropan.chat.model.SpeakResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The text-to-speech demo service (Retrofit 1) that CereTTSWebServerService.speak calls.
 */
public interface CereTTSService {

    /**
     * The void return and the Callback make Retrofit 1 run the call asynchronously and deliver the
     * result through the callback.
     */
    @POST("/speak")
    void speak(@Body SpeakRequest request, Callback<SpeakResponse> callback);
}
