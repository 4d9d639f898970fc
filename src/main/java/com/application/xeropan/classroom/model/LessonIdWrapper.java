package com.application.xeropan.classroom.model;

import gc.c_2;

import java.io.Serializable;

/**
 * externalId is the integer that AssignmentDTO compares with a lessonId.
 */
public class LessonIdWrapper implements Serializable {

    @c_2("_id")
    private String id;
    private int externalId;

    public int getExternalId() {
        return externalId;
    }
}
