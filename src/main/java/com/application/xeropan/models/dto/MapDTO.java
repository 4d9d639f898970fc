/*
 * Describes a map of islands: coins and star totals, the list of island progress entries and the
 * name of the current island. The current island is not stored as an object. getCurrentIsland
 * looks it up by name in the list each time through findMapIsland, so it finds nothing unless that
 * name matches an island in the list.
 */
package com.application.xeropan.models.dto;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MapDTO extends DTO
{
    private int coins;

    @SerializedName(value = "max_stars")
    private int maxStars;

    @SerializedName(value = "current_stars")
    private int currentStars;

    /**
     * Starts as an empty list, so an object built by the no-argument constructor, or parsed from
     * JSON without this key, has a list to search. The other constructors and setIslands replace
     * it with whatever list is passed.
     */
    @SerializedName(value = "island_progressions")
    private List<MapIslandDTO> islands = new ArrayList<>();

    @SerializedName(value = "current_island_name")
    private String currentIslandName;

    public MapDTO()
    {
    }

    public MapDTO(String currentIslandName, List<MapIslandDTO> islands) {
        this.currentIslandName = currentIslandName;
        this.islands = islands;
    }

    public MapDTO(int coins, int maxStars, int currentStars, String currentIslandName, List<MapIslandDTO> islands)
    {
        this.coins = coins;
        this.maxStars = maxStars;
        this.currentStars = currentStars;
        this.currentIslandName = currentIslandName;
        this.islands = islands;
    }

    public int getCoins()
    {
        return coins;
    }

    public MapIslandDTO getCurrentIsland()
    {
        return findMapIsland(currentIslandName);
    }

    public String getCurrentIslandName()
    {
        return currentIslandName;
    }

    public int getCurrentStars()
    {
        return currentStars;
    }

    public List<MapIslandDTO> getIslands()
    {
        return islands;
    }

    public int getMaxStars()
    {
        return maxStars;
    }

    public void setCoins(int coins)
    {
        this.coins = coins;
    }

    public void setCurrentIslandName(String currentIslandName)
    {
        this.currentIslandName = currentIslandName;
    }

    public void setCurrentStars(int currentStars)
    {
        this.currentStars = currentStars;
    }

    public void setIslands(List<MapIslandDTO> islands)
    {
        this.islands = islands;
    }

    public void setMaxStars(int maxStars)
    {
        this.maxStars = maxStars;
    }


    /**
     * Scans the list in order and returns the first island whose name equals the argument exactly,
     * case-sensitive, or null when none match. For islands "A" and "B" and name "B", it logs three
     * lines and returns the second entry.
     */
    public MapIslandDTO findMapIsland(String name){
        Log.i("MAPDTO", "name:" + name);
        for (MapIslandDTO item : islands) {
            Log.i("MAPDTO", "islands name:" + item.getName());
            if (item.getName().equals(name))
                return item;
        }
        return null;
    }
}
