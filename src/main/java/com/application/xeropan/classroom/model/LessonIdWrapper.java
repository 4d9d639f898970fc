/*
 * Lesson reference with a string id from "_id" and an integer externalId. Only externalId is
 * exposed, and AssignmentDTO compares it against lesson ids.
 */
package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LessonIdWrapper implements Serializable {

    @SerializedName("_id")
    private String id;
    private int externalId;

    public int getExternalId() {
        return externalId;
    }
}
