/*
 * Reports progress on one named island as parsed from JSON: earned and maximum stars, its level
 * and whether it is completed. Values are stored as received, so nothing here keeps earnedStars at
 * or below maxStars.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class IslandProgressionDTO extends DTO {

    @SerializedName("island_name")
    private String islandName;

    @SerializedName("max_stars")
    private int maxStars;

    @SerializedName("earned_stars")
    private int earnedStars;

    @SerializedName("island_level")
    private int islandLevel;

    /**
     * A missing island_completed key and an explicit false both read as false, so this flag alone
     * cannot tell the two apart.
     */
    @SerializedName("island_completed")
    private boolean islandIsCompleted;

    public IslandProgressionDTO() {
        super();
    }

    public int getEarnedStars() {
        return earnedStars;
    }

    public int getIslandLevel() {
        return islandLevel;
    }

    public String getIslandName() {
        return islandName;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public boolean isIslandIsCompleted() {
        return islandIsCompleted;
    }

    public void setEarnedStars(int earnedStars) {
        this.earnedStars = earnedStars;
    }

    public void setIslandIsCompleted(boolean islandIsCompleted) {
        this.islandIsCompleted = islandIsCompleted;
    }

    public void setIslandLevel(int islandLevel) {
        this.islandLevel = islandLevel;
    }

    public void setIslandName(String islandName) {
        this.islandName = islandName;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }
}
