package com.application.xeropan.models.dto;

import gc.c_2;

/**
 * One island's progress on the map. The available and seenBefore flags default to false when not
 * set.
 */
public class MapIslandDTO extends DTO
{
    protected String name;

    @c_2(value = "max_stars")
    protected int maxStars;

    protected boolean available;

    @c_2(value = "current_stars")
    protected int currentStars;

    @c_2(value = "seen_before")
    protected boolean seenBefore;

    @c_2(value = "progression")
    protected int percentage;

    @c_2(value = "status_details")
    protected StatusDetailsDTO statusDetails;

    public MapIslandDTO()
    {
    }

    /**
     * The id goes through the inherited setter rather than a field here. Stars, flags and status
     * details keep their defaults.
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
