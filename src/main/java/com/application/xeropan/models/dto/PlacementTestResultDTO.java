/*
 * Holds one value from a placement test result: the recommended level, read from the JSON key
 * recommended_level.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class PlacementTestResultDTO extends DTO
{
    @SerializedName(value = "recommended_level")
    protected int recommendedLevel;

    public int getRecommendedLevel()
    {
        return recommendedLevel;
    }

    public void setRecommendedLevel(int recommendedLevel)
    {
        this.recommendedLevel = recommendedLevel;
    }
}
