/*
 * Gathers what an island screen shows. Star counts, badge info, last-learned info, bonus lessons
 * and results come from JSON, while the thematics list and the user are attached through setters.
 * findThematicById searches the attached thematics, and getStarsText turns the two star counts
 * into a label.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Island screen model. thematics and user have no SerializedName, so code outside parsing fills them.
 */
public class IslandDTO extends DTO {

    @SerializedName("next_island_is_opened")
    private boolean nextIslandIsOpened;

    /**
     * If the JSON leaves out new_daily_lessons_number, this stays 0.
     */
    @SerializedName("new_daily_lessons_number")
    private int dailyLessonCount = 0;

    @SerializedName("badge_info")
    private BadgeInfo badgeInfo;

    @SerializedName("max_stars")
    private int maxStars;

    @SerializedName("current_stars")
    private int currentStars;

    @SerializedName("stars_for_change_level")
    private int starsForChangeLevel;

    @SerializedName("bonus_lessons")
    private List<LessonDTO> bonusLessons;

    @SerializedName("status_details")
    protected StatusDetailsDTO statusDetails;

    @SerializedName("last_learned_info")
    protected LastLearnedInfo lastLearnedInfo;

    @SerializedName("my_results")
    private MyResultsDTO myResults;

    /**
     * Gson builds this class through its no-argument constructor, so this empty list is in place
     * even when parsing never touches the field, and a lookup made before setThematics returns
     * null.
     */
    private List<ThematicDTO> thematics = new ArrayList<>();
    private UserDTO user;

    public IslandDTO() {
        super();
    }

    /**
     * Scans the list in order and returns the first thematic whose getId equals thematicId, or
     * null when the list is empty or nothing matches. With duplicate ids only the earliest is
     * found; for example, ids [4, 7, 7] with thematicId 7 return the element at index 1.
     */
    public ThematicDTO findThematicById(int thematicId) {
        if (thematics.isEmpty()) {
            return null;
        }

        for (ThematicDTO thematic : thematics) {
            if (thematic.getId() == thematicId) {
                return thematic;
            }
        }

        return null;
    }

    public BadgeInfo getBadgeInfo() {
        return badgeInfo;
    }

    public List<LessonDTO> getBonusLessons() {
        return bonusLessons;
    }

    public int getCurrentStars() {
        return currentStars;
    }

    public int getDailyLessonCount() {
        return dailyLessonCount;
    }

    public LastLearnedInfo getLastLearnedInfo() {
        return lastLearnedInfo;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public MyResultsDTO getMyResults() {
        return myResults;
    }

    public int getStarsForChangeLevel() {
        return starsForChangeLevel;
    }

    /**
     * Joins the two counts with a slash and no bounds check: currentStars 7 and maxStars 12 give
     * "7/12", and two zeros give "0/0".
     */
    public String getStarsText() {
        return currentStars + "/" + maxStars;
    }

    public StatusDetailsDTO getStatusDetails() {
        return statusDetails;
    }

    public List<ThematicDTO> getThematics() {
        return thematics;
    }

    public UserDTO getUser() {
        return user;
    }

    public boolean isNextIslandIsOpened() {
        return nextIslandIsOpened;
    }

    public void setBadgeInfo(BadgeInfo badgeInfo) {
        this.badgeInfo = badgeInfo;
    }

    public void setBonusLessons(List<LessonDTO> bonusLessons) {
        this.bonusLessons = bonusLessons;
    }

    public void setCurrentStars(int currentStars) {
        this.currentStars = currentStars;
    }

    public void setDailyLessonCount(int dailyLessonCount) {
        this.dailyLessonCount = dailyLessonCount;
    }

    public void setLastLearnedInfo(LastLearnedInfo lastLearnedInfo) {
        this.lastLearnedInfo = lastLearnedInfo;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

    public void setMyResults(MyResultsDTO myResults) {
        this.myResults = myResults;
    }

    public void setStarsForChangeLevel(int starsForChangeLevel) {
        this.starsForChangeLevel = starsForChangeLevel;
    }

    public void setStatusDetails(StatusDetailsDTO statusDetails) {
        this.statusDetails = statusDetails;
    }

    public void setThematics(List<ThematicDTO> thematics) {
        this.thematics = thematics;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }
}
