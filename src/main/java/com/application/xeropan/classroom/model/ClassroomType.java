/*
 * The two kinds of classroom, as reported through OnClassroomTypeChangedCallback.
 */
package com.application.xeropan.classroom.model;

public enum ClassroomType {
    CLASSROOM,
    NEXUS
}
