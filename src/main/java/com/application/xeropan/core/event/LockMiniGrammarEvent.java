/*
 * Event carrying the LessonDTO given to its constructor, which getLessonDTO returns with no null
 * check or copy.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.models.dto.LessonDTO;

public class LockMiniGrammarEvent extends Event {

    private LessonDTO lessonDTO;

    public LockMiniGrammarEvent(LessonDTO lessonDTO) {
        this.lessonDTO = lessonDTO;
    }

    public LessonDTO getLessonDTO() {
        return lessonDTO;
    }
}
