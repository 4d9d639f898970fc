/*
 * Two classroom switches that control what students see: each other's results and the leaderboard.
 * Both are false until set, and the object is Serializable.
 */
package com.application.xeropan.classroom.model;

import java.io.Serializable;

public class ClassroomSettings implements Serializable {

    private boolean studentCanSeeEachOtherResults;

    private boolean studentCanSeeLeaderboard;

    public boolean isStudentCanSeeEachOtherResults() {
        return studentCanSeeEachOtherResults;
    }

    public boolean isStudentCanSeeLeaderboard() {
        return studentCanSeeLeaderboard;
    }
}
