/*
 * A page of assignments plus a flag that tells whether more pages exist.
 */
package com.application.xeropan.classroom.model;

import com.application.xeropan.models.dto.DTO;

import java.util.List;

/**
 * A page of a student's assignments.
 */
public class AssignmentResponse extends DTO {

    /**
     * Stays null if it is never filled.
     */
    private List<AssignmentDTO> assignments;
    /**
     * False unless it is set.
     */
    private boolean hasMoreItems;

    public List<AssignmentDTO> getAssignments() {
        return assignments;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }
}
