package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassroomSettings implements Serializable {

    @SerializedName("student_can_see_each_other_results")
    private boolean studentCanSeeEachOtherResults;

    @SerializedName("student_can_see_leaderboard")
    private boolean studentCanSeeLeaderboard;

    public boolean isStudentCanSeeEachOtherResults() {
        return studentCanSeeEachOtherResults;
    }

    public boolean isStudentCanSeeLeaderboard() {
        return studentCanSeeLeaderboard;
    }
}
