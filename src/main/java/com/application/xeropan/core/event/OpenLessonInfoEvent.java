/*
 * Event carrying a LessonVM and an AssignmentDTO, both fixed at construction; OpenLessonEvent has
 * the same fields, so only the class tells the two apart.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.models.viewmodel.LessonVM;

public class OpenLessonInfoEvent extends Event {

    private LessonVM lesson;
    private AssignmentDTO assignment;

    /**
     * Both arguments are stored with no null check; a null assignment is kept as null.
     */
    public OpenLessonInfoEvent(LessonVM lesson, AssignmentDTO assignment) {
        this.lesson = lesson;
        this.assignment = assignment;
    }

    public LessonVM getLesson() {
        return lesson;
    }

    public AssignmentDTO getAssignment() {
        return assignment;
    }
}
