/*
 * Holds one island's progress on the map: its name, availability, whether it was seen before,
 * current and maximum stars, a progress value and status details. MapDTO matches entries of this
 * type by name, so name is what ties an island to the map's current island.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class MapIslandDTO extends DTO
{
    protected String name;

    @SerializedName(value = "max_stars")
    protected int maxStars;

    protected boolean available;

    @SerializedName(value = "current_stars")
    protected int currentStars;

    @SerializedName(value = "seen_before")
    protected boolean seenBefore;

    /**
     * The JSON key is progression, but the field and its accessors call it percentage.
     */
    @SerializedName(value = "progression")
    protected int percentage;

    @SerializedName(value = "status_details")
    protected StatusDetailsDTO statusDetails;

    public MapIslandDTO()
    {
    }

    /**
     * Sets the inherited id through setId, along with name and progress. Stars, flags and status
     * details keep their defaults of 0, false and null.
     */
    public MapIslandDTO(int id, String name, int percentage)
    {
        setId(id);
        this.name = name;
        this.percentage = percentage;
    }

    public int getCurrentStars()
    {
        return currentStars;
    }

    public int getMaxStars()
    {
        return maxStars;
    }

    public String getName()
    {
        return name;
    }

    public int getPercentage()
    {
        return percentage;
    }

    public StatusDetailsDTO getStatusDetails()
    {
        return statusDetails;
    }

    public boolean isAvailable()
    {
        return available;
    }

    public boolean isSeenBefore()
    {
        return seenBefore;
    }

    public void setAvailable(boolean available)
    {
        this.available = available;
    }

    public void setCurrentStars(int currentStars)
    {
        this.currentStars = currentStars;
    }

    public void setMaxStars(int maxStars)
    {
        this.maxStars = maxStars;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPercentage(int percentage)
    {
        this.percentage = percentage;
    }

    public void setSeenBefore(boolean seenBefore)
    {
        this.seenBefore = seenBefore;
    }
}
