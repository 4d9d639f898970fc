/*
 * Serializable view model with the numbers shown in the island HUD: flames, stars, XP, daily
 * lesson count, island id and whether a menu appears.
 */
package com.application.xeropan.game.models;

import com.application.xeropan.models.dto.IslandDTO;

import java.io.Serializable;

public class HudVM implements Serializable {

    protected int flames;
    protected int currentStars;
    protected int maxStars;
    /**
     * Defaults to true, so constructors that do not take hasMenu still show a menu.
     */
    protected boolean hasMenu = true;
    protected int islandId = 0;
    protected int xp;
    protected int dailyLessonCount;
    private IslandDTO islandDTO;

    public HudVM() {
    }

    /**
     * The star and daily lesson values are copied once from islandDTO, so later changes to the DTO
     * do not reach these fields; a null islandDTO throws NullPointerException.
     */
    public HudVM(int flames, IslandDTO islandDTO, boolean hasMenu, int islandId, int xp) {
        this.islandDTO = islandDTO;
        this.flames = flames;
        this.currentStars = islandDTO.getCurrentStars();
        this.maxStars = islandDTO.getMaxStars();
        this.hasMenu = hasMenu;
        this.islandId = islandId;
        this.dailyLessonCount = islandDTO.getDailyLessonCount();
        this.xp = xp;
    }

    /**
     * Leaves dailyLessonCount at 0 and islandDTO null.
     */
    public HudVM(int flames, int currentStars, int maxStars, boolean hasMenu, int islandId, int xp) {
        this.flames = flames;
        this.currentStars = currentStars;
        this.maxStars = maxStars;
        this.hasMenu = hasMenu;
        this.islandId = islandId;
        this.xp = xp;
    }

    public HudVM(int flames, int currentStars, int maxStars, int dailyLessonCount, boolean hasMenu, int islandId, int xp) {
        this.flames = flames;
        this.currentStars = currentStars;
        this.maxStars = maxStars;
        this.hasMenu = hasMenu;
        this.islandId = islandId;
        this.dailyLessonCount = dailyLessonCount;
        this.xp = xp;
    }

    /**
     * Keeps the defaults for the rest: hasMenu true, islandId 0, dailyLessonCount 0.
     */
    public HudVM(int flames, int currentStars, int maxStars, int xp) {
        this.flames = flames;
        this.currentStars = currentStars;
        this.maxStars = maxStars;
        this.xp = xp;
    }

    public HudVM(boolean hasMenu) {

        this.hasMenu = hasMenu;
    }

    public int getCurrentStars() {
        return currentStars;
    }

    public int getDailyLessonCount() {
        return dailyLessonCount;
    }

    public int getFlames() {
        return flames;
    }

    public IslandDTO getIslandDTO() {
        return islandDTO;
    }

    public int getIslandId() {
        return islandId;
    }

    public int getMaxStars() {
        return maxStars;
    }

    /**
     * Joins the two counts with a slash, for example 3 and 10 give "3/10".
     */
    public String getStarsText() {
        return this.currentStars + "/" + this.maxStars;
    }

    public int getXp() {
        return xp;
    }

    public boolean isHasMenu() {
        return hasMenu;
    }

    public void setCurrentStars(int currentStars) {
        this.currentStars = currentStars;
    }

    public void setDailyLessonCount(int dailyLessonCount) {
        this.dailyLessonCount = dailyLessonCount;
    }

    public void setFlames(int flames) {
        this.flames = flames;
    }

    public void setHasMenu(boolean hasMenu) {
        this.hasMenu = hasMenu;
    }

    public void setIslandDTO(IslandDTO islandDTO) {
        this.islandDTO = islandDTO;
    }

    public void setIslandId(int islandId) {
        this.islandId = islandId;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }
}
