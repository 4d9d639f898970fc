package com.application.xeropan.classroom.model;

import gc.c_2;

/**
 * AssignmentDTO treats every value other than OPEN, including null, as closed.
 */
public enum  AssignmentStatus {
    @c_2("0")
    CLOSED,
    @c_2("1")
    OPEN,
}
