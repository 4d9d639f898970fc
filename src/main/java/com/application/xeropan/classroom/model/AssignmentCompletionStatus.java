/*
 * The four completion states an assignment can have, as plain constants.
 */
package com.application.xeropan.classroom.model;

public enum AssignmentCompletionStatus {
    OPEN,
    COMPLETED,
    MISSED,
    LATE_SUBMISSION
}
