/*
 * Declares two Retrofit 1 calls: fetch a sample lesson by id and post its result for evaluation,
 * each reporting the decoded DTO or a failure to its Callback.
 */
package com.application.xeropan.net;

import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The sample-lesson service (Retrofit 1). Its replies are the bare DTOs, without the envelope.
 */
public interface SampleTestService {

    @GET("/lessons/{id}")
    void getSampleLesson(@Path("id") int id, Callback<LessonDTO> callback);

    /**
     * The result goes as a JSON body, and the id fills the path.
     */
    @POST("/lessons/{id}/evaluate")
    void evaluateSampleLesson(@Path("id") int id, @Body LessonResult result, Callback<LessonResultResponse> callback);
}
