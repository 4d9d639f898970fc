/*
 * What a classroom list row reads: id, name, language, assignment and message counts, roster and
 * teacher.
 */
package com.application.xeropan.classroom.model;

import java.util.List;

public interface ClassRoomListItem {
    String getId();

    String getName();

    String getLearnedLanguage();

    int getOpenAssignments();

    int getUnresolvedAssignments();

    int getUnseenMessages();

    List<StudentResponse> getStudents();

    Teacher getTeacher();
}
