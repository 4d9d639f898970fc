/*
 * Holds three integer ids of a class, read from the JSON keys given in SerializedName. It has no
 * accessors, and the shown code only checks an instance for null, as ClassRoomDTO.isFaculty does.
 */
package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassDktInfo implements Serializable {

    @SerializedName("osztalyCsoportId")
    private int classGroupId;
    @SerializedName("tanarId")
    private int teacherId;
    @SerializedName("tantargyId")
    private int courseId;
}
