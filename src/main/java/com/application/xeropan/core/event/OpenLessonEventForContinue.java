/*
 * Event carrying only a LessonVM, set in the constructor and returned by getLesson, with no
 * assignment attached.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.models.viewmodel.LessonVM;

public class OpenLessonEventForContinue extends Event {

    private LessonVM lesson;

    public OpenLessonEventForContinue(LessonVM lesson) {
        this.lesson = lesson;
    }

    public LessonVM getLesson() {
        return lesson;
    }
}
