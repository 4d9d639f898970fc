package com.application.xeropan.classroom.model;

import gc.c_2;

import java.util.List;

/**
 * Pairs a list of lesson ids with a learned-language short code. The list is stored as given.
 */
public class LessonIdListRequest {

    @c_2("lesson_ids")
    List<Integer> lessonIds;
    @c_2("learned_language_short_code")
    String learnedLanguageCode;

    public LessonIdListRequest(List<Integer> lessonIds, String learnedLanguageCode) {
        this.lessonIds = lessonIds;
        this.learnedLanguageCode = learnedLanguageCode;
    }
}
