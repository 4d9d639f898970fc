/*
 * Carries a title, subtitle, level and three star counts. The only derived value is how many stars
 * are still missing to reach the free-monster count.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class MonsterInfoDTO extends DTO {
    private String title;

    @SerializedName(value = "subtitle")
    private String subTitle;

    private int level;

    @SerializedName(value = "collectable_stars")
    private int collectableStars; // coin

    @SerializedName(value = "collected_stars")
    private int collectedStars; // coin

    @SerializedName(value = "free_monster_stars")
    private int freeMonsterStars; // coin

    public MonsterInfoDTO() {
    }

    /**
     * Subtracts without clamping. freeMonsterStars 30 and collectedStars 12 give 18, while 35
     * collected gives -5. A result of zero or below means the collected count already meets or
     * passes the target.
     */
    public int getCoinNeeds() {
        return freeMonsterStars - collectedStars;
    }

    public int getCollectableStars() {
        return collectableStars;
    }

    public int getCollectedStars() {
        return collectedStars;
    }

    public int getFreeMonsterStars() {
        return freeMonsterStars;
    }

    public int getLevel() {
        return level;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setCollectableStars(int collectableStars) {
        this.collectableStars = collectableStars;
    }

    public void setCollectedStars(int collectedStars) {
        this.collectedStars = collectedStars;
    }

    public void setFreeMonsterStars(int freeMonsterStars) {
        this.freeMonsterStars = freeMonsterStars;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
