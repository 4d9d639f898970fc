/*
 * Request body that names lessons by integer id together with a learned-language short code. Gson
 * writes them under the snake_case keys lesson_ids and learned_language_short_code. The values are
 * set only through the constructor, and there are no getters.
 */
package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonIdListRequest {

    @SerializedName("lesson_ids")
    List<Integer> lessonIds;
    @SerializedName("learned_language_short_code")
    String learnedLanguageCode;

    public LessonIdListRequest(List<Integer> lessonIds, String learnedLanguageCode) {
        this.lessonIds = lessonIds;
        this.learnedLanguageCode = learnedLanguageCode;
    }
}
