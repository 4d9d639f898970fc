/*
 * Holds one of the current user's results for a lesson in an assignment, read by Gson.
 * AssignmentDTO finds it by the lesson's external id and uses lateSubmission to tell a late
 * completion from an on-time one.
 */
package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentResult implements Serializable {

    @SerializedName("_id")
    private String id;
    /**
     * Its externalId is the key that getMyResultByLessonId compares against.
     */
    private LessonIdWrapper lesson;

    private float result;
    private String student;

    private String solutionDate;
    private int solutionCount;
    private float solutionTime;
    private boolean lateSubmission;

    public String getId() {
        return id;
    }

    public LessonIdWrapper getLesson() {
        return lesson;
    }

    public float getResult() {
        return result;
    }

    public int getSolutionCount() {
        return solutionCount;
    }

    public String getSolutionDate() {
        return solutionDate;
    }

    public float getSolutionTime() {
        return solutionTime;
    }

    public String getStudent() {
        return student;
    }

    public boolean isLateSubmission() {
        return lateSubmission;
    }
}
