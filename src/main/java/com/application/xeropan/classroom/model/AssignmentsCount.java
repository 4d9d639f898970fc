/*
 * Two assignment counters, the total and the unresolved count; both are zero until set.
 */
package com.application.xeropan.classroom.model;

import java.io.Serializable;

public class AssignmentsCount implements Serializable {

    private int all;

    private int unresolved;

    public int getAll() {
        return all;
    }

    public int getUnresolved() {
        return unresolved;
    }
}
