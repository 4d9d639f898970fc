/*
 * Holds a user's level state as read from the JSON keys named in the @SerializedName annotations:
 * points, the current and previous level, the point thresholds around the current level, a
 * progress percentage, and the current and previous RankDTO. Old and new values sit side by side
 * in one object, so a reader can compare them after a single update. Only getters and setters
 * touch the fields, so no value is checked or derived here. toString prints every field.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class LevelDTO extends DTO
{
    protected int points;

    protected int level;

    @SerializedName(value = "old_level")
    protected int oldLevel;

    @SerializedName(value = "next_level_points")
    protected int nextLevelPoints;

    @SerializedName(value = "current_level_points")
    protected int currentLevelPoints;

    /**
     * Kept as a double, so a fractional percentage such as 37.5 survives deserialization. Nothing
     * here limits it to 0..100.
     */
    @SerializedName(value = "levelup_percent")
    protected double levelUpPercent;

    protected RankDTO rank;

    /**
     * Has the same type as rank, so both sides of a rank change are full RankDTO objects. Either
     * may be null when its key is absent.
     */
    @SerializedName(value = "old_rank")
    protected RankDTO oldRank;

    public int getCurrentLevelPoints()
    {
        return currentLevelPoints;
    }

    public int getLevel()
    {
        return level;
    }

    public double getLevelUpPercent()
    {
        return levelUpPercent;
    }

    public int getNextLevelPoints()
    {
        return nextLevelPoints;
    }

    public int getOldLevel()
    {
        return oldLevel;
    }

    public RankDTO getOldRank()
    {
        return oldRank;
    }

    public int getPoints()
    {
        return points;
    }

    public RankDTO getRank()
    {
        return rank;
    }

    public void setCurrentLevelPoints(int currentLevelPoints)
    {
        this.currentLevelPoints = currentLevelPoints;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setLevelUpPercent(double levelUpPercent)
    {
        this.levelUpPercent = levelUpPercent;
    }

    public void setNextLevelPoints(int nextLevelPoints)
    {
        this.nextLevelPoints = nextLevelPoints;
    }

    public void setOldLevel(int oldLevel)
    {
        this.oldLevel = oldLevel;
    }

    public void setOldRank(RankDTO oldRank)
    {
        this.oldRank = oldRank;
    }

    public void setPoints(int points)
    {
        this.points = points;
    }

    public void setRank(RankDTO rank)
    {
        this.rank = rank;
    }

    @Override
    public String toString()
    {
        // String concatenation calls each RankDTO's own toString, or prints null for a missing
        // rank, so this does not throw when a rank is null.
        return "LevelDTO{" +
                "points=" + points +
                ", level=" + level +
                ", oldLevel=" + oldLevel +
                ", nextLevelPoints=" + nextLevelPoints +
                ", currentLevelPoints=" + currentLevelPoints +
                ", levelUpPercent=" + levelUpPercent +
                ", rank=" + rank +
                ", oldRank=" + oldRank +
                '}';
    }
}
