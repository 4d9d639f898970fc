/*
 * Looks up an assignment's classroom in the static ClassRoomDataHolder cache and reads details
 * from it. Each static helper returns null or false as soon as any link in the chain is missing:
 * the assignment, its class id, the cached classroom or its settings.
 */
package com.application.xeropan.classroom.utils;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.ClassRoomDTO;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AssignmentUtils {

    /**
     * Returns a code only when the assignment, its class id and a cached classroom with that id
     * all exist. Before ClassRoomDataHolder.setClassRooms has been given a list, the lookup yields
     * null and so does this method.
     */
    public static String getSafeClassCodeFromAssignment(AssignmentDTO assignmentDTO) {
        if (assignmentDTO != null) {
            if (assignmentDTO.getBelongsToClass() != null) {
                ClassRoomDTO classRoomById = ClassRoomDataHolder.getClassRoomById(assignmentDTO.getBelongsToClass());
                if (classRoomById != null) return classRoomById.getCode();
            }
        }
        return null;
    }

    /**
     * False is the fallback, so a missing classroom or settings object reads as students not being
     * able to see each other's results.
     */
    public static boolean getSafeShowClassmatesResultFromAssignment(AssignmentDTO assignmentDTO) {
        if (assignmentDTO != null) {
            if (assignmentDTO.getBelongsToClass() != null) {
                ClassRoomDTO classRoomById = ClassRoomDataHolder.getClassRoomById(assignmentDTO.getBelongsToClass());
                if (classRoomById != null) {
                    if (classRoomById.getSettings() != null) {
                        return classRoomById.getSettings().isStudentCanSeeEachOtherResults();
                    }
                }
            }
        }

        return false;
    }

    public static String getSafeAssignmentId(AssignmentDTO assignmentDTO) {
        if (assignmentDTO == null) return null;
        return assignmentDTO.getId();

    }

}
