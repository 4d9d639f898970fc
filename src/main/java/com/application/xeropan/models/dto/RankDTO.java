/*
 * Gson-mapped rank fields. The no-arg constructor and setters also let a rank be built by hand.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A level's rank: its name, medal and rank level.
 */
public class RankDTO extends DTO {

    @SerializedName("name")
    private String name;

    @SerializedName("medal")
    private String medal;

    @SerializedName("level")
    private String level;

    /**
     * All fields start null until set or parsed.
     */
    public RankDTO() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    /**
     * level has a setter but no getter here, and it is kept as a string under the key level.
     */
    public void setLevel(String level) {
        this.level = level;
    }
}
