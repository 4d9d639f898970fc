/*
 * Gson reads "0" as CLOSED and "1" as OPEN. AssignmentDTO treats every status other than OPEN as
 * closed.
 */
package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

public enum  AssignmentStatus {
    @SerializedName("0")
    CLOSED,
    @SerializedName("1")
    OPEN,
}
