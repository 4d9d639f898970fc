/*
 * Receives where a redirect ends: the island, onboarding, a lesson with or without onboarding
 * together with its classroom and assignment id, or an error.
 */
package com.application.xeropan.dkt;

import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.models.dto.LessonDTO;

public interface DktRedirectCallback {
    void onRedirectToIsland();

    void onRedirectToOnboarding();

    void onRedirectToLessonWithOnboarding(LessonDTO lessonDTO, ClassRoomDTO classRoomDTO, String dktAssignmentId);

    void onRedirectToLessonWithoutOnboarding(LessonDTO lessonDTO, ClassRoomDTO classRoomDTO, String dktAssignmentId);

    void onError(DktRedirectError error);
}
