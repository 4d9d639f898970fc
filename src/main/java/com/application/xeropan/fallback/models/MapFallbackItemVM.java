/*
 * Holds one row of the level list: the island id and two resource ids are fixed by the
 * constructor, while availability, the current flag and the island are set later and start as
 * false, false and null.
 */
package com.application.xeropan.fallback.models;

import com.application.xeropan.models.dto.MapIslandDTO;

/**
 * A level of the level list, known to the app before the map arrives; the map's island fills in
 * the stars and availability.
 */
public class MapFallbackItemVM {

    private int islandId;
    /**
     * Both are Android resource ids to resolve against the app's resources, not the image or text
     * itself.
     */
    private int imageResourceId;
    private int levelCodeRes;
    private boolean isAvailable;
    private boolean isCurrent;
    /**
     * Stays null until setMapIsland runs, so a row read before the map arrives has no island.
     */
    private MapIslandDTO mapIsland;

    public MapFallbackItemVM(int islandId, int imageResourceId, int levelCodeRes) {
        this.islandId = islandId;
        this.imageResourceId = imageResourceId;
        this.levelCodeRes = levelCodeRes;
    }

    public int getIslandId() {
        return islandId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getLevelCodeRes() {
        return levelCodeRes;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public MapIslandDTO getMapIsland() {
        return mapIsland;
    }

    public void setMapIsland(MapIslandDTO mapIsland) {
        this.mapIsland = mapIsland;
    }
}
