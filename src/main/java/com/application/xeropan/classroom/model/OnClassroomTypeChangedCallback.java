/*
 * Callback that receives the new ClassroomType each time the type changes.
 */
package com.application.xeropan.classroom.model;

public interface OnClassroomTypeChangedCallback {
    void onClassroomTypeChanged(ClassroomType classroomType);
}
