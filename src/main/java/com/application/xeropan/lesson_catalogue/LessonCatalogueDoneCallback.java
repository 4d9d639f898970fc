/*
 * Receives the result code a lesson finished with once it is closed.
 */
package com.application.xeropan.lesson_catalogue;

public interface LessonCatalogueDoneCallback {
    void lessonClosed(int resultCode);
}
