/*
 * A view-model for a friend entry on a profile screen. It holds identity and image, a level both
 * as an int and as a LevelDTO, score, active and passive expression counts, stars, lesson points,
 * a max point value, and badge and pro flags, plus two UI-state flags: loading and mock. The
 * no-argument and boolean constructors set only mock, so every other field keeps its Java default
 * (0, null or false), which fits a placeholder entry. The full constructor fills everything except
 * loading.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.LevelDTO;

public class ProfileFriendVM {

    private int id;
    private String name;
    private String profileImage;
    /**
     * levelDTO and level are stored independently, and nothing keeps them in agreement. levelDTO,
     * stars and lessonPoints have no setters, so only the full constructor can give them values.
     */
    private LevelDTO levelDTO;
    private int level;
    private int score;
    private int activeExpressionCount;
    private int passiveExpressionCount;
    private int stars;
    private int lessonPoints;
    private int maxPoint;
    private boolean isTop10BadgeEarned;
    private boolean isPro;
    /**
     * No constructor sets loading, so it starts false and changes only through setLoading.
     */
    private boolean loading;
    /**
     * Set through the constructors or setMock and read back by isMock; nothing else in this class
     * uses it.
     */
    private boolean mock;

    /**
     * Assigning false here matches the default and makes the non-mock intent explicit.
     */
    public ProfileFriendVM(){
        this.mock = false;
    }
    /**
     * Builds an entry whose only meaningful value is the mock flag: id is 0, name is null and the
     * counts are 0.
     */
    public ProfileFriendVM(boolean isMock){
        this.mock = isMock;
    }
    /**
     * id and level are assigned here like the other fields. maxScore is stored
     * as maxPoint. Many int parameters sit side by side, so a swapped argument still compiles.
     */
    public ProfileFriendVM(int id, String name, String profileImage, int level, int score, int activeExpressionCount, int passiveExpressionCount,
                           boolean isMock, LevelDTO levelDTO, int stars, int lessonPoints, int maxScore, boolean isTop10BadgeEarned, boolean isPro) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.profileImage = profileImage;
        this.levelDTO = levelDTO;
        this.score = score;
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
        this.mock = isMock;
        this.stars = stars;
        this.lessonPoints = lessonPoints;
        // Whatever is passed as maxScore is what getMaxPoint later returns.
        this.maxPoint = maxScore;
        this.isTop10BadgeEarned = isTop10BadgeEarned;
        this.isPro = isPro;
    }

    public int getActiveExpressionCount() {
        return activeExpressionCount;
    }

    public int getId() {
        return id;
    }

    public int getLessonPoints() {
        return lessonPoints;
    }

    public int getLevel() {
        return level;
    }

    public LevelDTO getLevelDTO() {
        return levelDTO;
    }

    public int getMaxPoint() {
        return maxPoint;
    }

    public String getName() {
        return name;
    }

    public int getPassiveExpressionCount() {
        return passiveExpressionCount;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public int getScore() {
        return score;
    }

    public int getStars() {
        return stars;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isMock() {
        return mock;
    }

    public boolean isPro() {
        return isPro;
    }

    public boolean isTop10BadgeEarned() {
        return isTop10BadgeEarned;
    }

    public void setActiveExpressionCount(int activeExpressionCount) {
        this.activeExpressionCount = activeExpressionCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Changing level does not update levelDTO, so the two can disagree after this call.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassiveExpressionCount(int passiveExpressionCount) {
        this.passiveExpressionCount = passiveExpressionCount;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTop10BadgeEarned(boolean top10BadgeEarned) {
        isTop10BadgeEarned = top10BadgeEarned;
    }
}
