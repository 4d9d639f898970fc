package com.application.xeropan.classroom.model;

import java.io.Serializable;

/**
 * One entry of a classroom's roster.
 */
public class StudentResponse implements Serializable {

    private Student student;

    public Student getStudent() {
        return student;
    }
}
