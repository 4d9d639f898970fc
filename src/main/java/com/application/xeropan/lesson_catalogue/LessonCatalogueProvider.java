package com.application.xeropan.lesson_catalogue;

import com.application.xeropan.models.dto.LessonDTO;

/**
 * The lesson catalogue screen, which opens a lesson or its info for the catalogue's items and
 * reports back through the callback when the lesson is closed; it reloads the catalogue on its
 * next resume unless told not to.
 */
public interface LessonCatalogueProvider {
    void lessonInfoOpened(LessonDTO lesson, LessonCatalogueDoneCallback doneCallback);

    void lessonOpened(LessonDTO lesson, LessonCatalogueDoneCallback doneCallback);

    void setNeedToRefresh(boolean needToRefresh);
}
