package com.application.xeropan.classroom.model;

import gc.c_2;

import java.io.Serializable;

/**
 * Has no accessors; ClassRoomDTO.isFaculty only checks whether it is present.
 */
public class ClassDktInfo implements Serializable {

    @c_2("osztalyCsoportId")
    private int classGroupId;
    @c_2("tanarId")
    private int teacherId;
    @c_2("tantargyId")
    private int courseId;
}
