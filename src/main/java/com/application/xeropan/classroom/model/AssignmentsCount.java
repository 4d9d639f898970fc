package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentsCount implements Serializable {

    @SerializedName("all")
    private int all;

    @SerializedName("unresolved")
    private int unresolved;

    public int getAll() {
        return all;
    }

    public int getUnresolved() {
        return unresolved;
    }
}
