/*
 * Event carrying a LessonVM, a grammarOverall flag and an AssignmentDTO; getters return the lesson
 * and the assignment.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.models.viewmodel.LessonVM;

public class OpenGrammarLessonEvent extends Event {

    private LessonVM lesson;
    private boolean grammarOverall;
    private AssignmentDTO assignment;

    /**
     * Each argument is stored as passed, with no null check, so a null lesson or assignment
     * reaches the receiver unchanged.
     */
    public OpenGrammarLessonEvent(LessonVM lesson, boolean grammarOverall, AssignmentDTO assignment) {
        this.lesson = lesson;
        this.grammarOverall = grammarOverall;
        this.assignment = assignment;
    }

    public LessonVM getLesson() {
        return lesson;
    }

    public AssignmentDTO getAssignment() {
        return assignment;
    }
}
