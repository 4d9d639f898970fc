/*
 * Holds classroom state in static fields shared by every caller: the classroom list, the
 * assignment list and a classroom picked for joining. Callers store lists through the setters,
 * then find classrooms by id, update unread counts in place and attach assignments to lessons.
 * Lookups return null and updates do nothing until a list has been stored.
 */
package com.application.xeropan.classroom.utils;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.LessonIdWrapper;
import com.application.xeropan.models.dto.LessonDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ClassRoomDataHolder {

    private static List<ClassRoomDTO> classRooms;
    private static List<AssignmentDTO> assignmentList;
    private static ClassRoomDTO joinedClassroom;

    /**
     * Clears both lists but leaves the classroom to join, so getClassroomToJoin still returns its
     * earlier value afterwards.
     */
    public static void clear() {
        classRooms = null;
        assignmentList = null;
    }

    public static void setClassRooms(List<ClassRoomDTO> list) {
        classRooms = list;
    }

    public static List<ClassRoomDTO> getClassRooms() {
        return classRooms;
    }

    /**
     * Linear search that returns the first classroom whose id equals the argument. It returns null
     * when no list is stored or nothing matches.
     */
    public static ClassRoomDTO getClassRoomById(String classRoomId) {
        if (classRooms == null) {
            return null;
        }

        for (ClassRoomDTO classRoomDTO : classRooms) {
            if (classRoomDTO.getId().equals(classRoomId)) {
                return classRoomDTO;
            }
        }

        return null;
    }


    public static void setAssignmentList(List<AssignmentDTO> assignmentsList) {
        assignmentList = assignmentsList;
    }

    public static List<AssignmentDTO> getAssignmentList() {
        return assignmentList;
    }

    /**
     * Indexes the lessons by id (a later duplicate id replaces an earlier one) and then sets each
     * assignment on every lesson it names. When two assignments name the same lesson, the later
     * one in the assignment list wins. Ids with no matching lesson are skipped, and nothing
     * happens when no assignments are stored.
     */
    public static void setAssignmentForLessonGroups(List<LessonDTO> lessons) {
        if (assignmentList != null && !assignmentList.isEmpty()) {
            Map<Integer, LessonDTO> lessonMap = new HashMap<>();

            for (LessonDTO lesson : lessons) {
                lessonMap.put(lesson.getId(), lesson);
            }

            for (AssignmentDTO assignment : assignmentList) {
                for (LessonIdWrapper idWrapper : assignment.getLessons()) {
                    LessonDTO lesson = lessonMap.get(idWrapper.getExternalId());

                    if (lesson != null) {
                        lesson.setAssignment(assignment);
                    }

                }
            }
        }
    }


    public static ClassRoomDTO getClassroomToJoin() {
        return joinedClassroom;
    }

    public static void setClassroomToJoin(ClassRoomDTO classRoomDTO) {
        joinedClassroom = classRoomDTO;
    }

    /**
     * Unlike getClassRoomById, this does not stop at the first match, so every classroom with that
     * id receives the count.
     */
    public static void setUnreadMessagesCountForClassroom(String classId, int count) {
        if(classRooms == null) {
            return;
        }

        for (ClassRoomDTO classRoomDTO : classRooms) {
            if (classRoomDTO.getId().equals(classId)) {
                classRoomDTO.setUnreadMessages(count);
            }
        }
    }
}
