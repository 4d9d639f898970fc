package com.application.xeropan.models.dto;

import gc.c_2;

/**
 * Exposes getters only. The lesson id stays 0 and the title null until something fills them.
 */
public class OnBoardingLessonInfoDTO extends DTO{

    @c_2("lesson_id")
    private int lessonId;

    @c_2("lesson_title")
    private String lessonTitle;

    public int getLessonId() {
        return lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }
}
