/*
 * Models the reply to a finished lesson, which Gson fills from JSON using the SerializedName keys
 * wherever the wire key differs from the field name. It carries stars, coins, level and skill
 * rewards, friend and classmate lists, follow-up lessons, upsell and rating flags and a test
 * summary. Most fields are plain getter and setter pairs. A few can only be read, and some flags
 * are read through show or has methods instead of get or is.
 */
package com.application.xeropan.models.responses;

import com.application.xeropan.models.dto.AdvertisementDTO;
import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.ExpressionCountDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.IslandCompletedDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.SkillRewardsDTO;
import com.application.xeropan.models.dto.TestSummaryDTO;
import com.application.xeropan.models.dto.UserDTO;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LessonResultResponse extends DTO {

    private AdvertisementDTO advertisement;

    @SerializedName("best_stars")
    private int bestStars;

    /**
     * Has no default and no setter, so it stays null when the JSON lacks the key, unlike
     * expressions.
     */
    private List<FriendDTO> classmates;

    /**
     * Protected, so classes in this package and subclasses can reach the follow-up lessons
     * directly, without the getter.
     */
    @SerializedName("lessons_in_order_after_current_lesson")
    protected List<LessonDTO> continueWithLessons;

    @SerializedName("earned_coins")
    private int earnedCoins;

    @SerializedName("expressions_count")
    private ExpressionCountDTO expressionCount;

    private List<FriendDTO> friends;

    /**
     * Gson fills this field only while the key string matches the server exactly. The getter and
     * setter names follow the field name, not the key.
     */
    @SerializedName("incrase_skill_points")
    private SkillRewardsDTO incraseSkillPoints;

    @SerializedName("island_completed")
    protected IslandCompletedDTO islandCompleted;

    @SerializedName("level_points_increased")
    private int levelPointsIncreased;

    /**
     * Has only a getter, showLocalLevelUpSalesContent, so only JSON sets it.
     */
    @SerializedName("show_local_level_up_sales_content")
    private boolean localLevelUpSalesContent;

    @SerializedName("minimum_level_reached")
    private boolean minimumLevelReached;

    /**
     * Read through hasSalesPopup and has no setter. The key says screen while the field says
     * popup, so search by the key when tracing it.
     */
    @SerializedName("need_sales_screen")
    private boolean needSalesPopup;

    /**
     * Read through showRateApp() rather than an is accessor, and written by setShowRateApp.
     */
    @SerializedName("need_to_show_rating")
    private boolean showRateApp;

    /**
     * Starts as an empty list, so an object built without this key reads an empty list rather than
     * null. setExpressions can still replace it with any list, including null.
     */
    private List<ExpressionDTO> expressions = new ArrayList<>();

    private int stars;

    /**
     * Has a getter but no setter, so only JSON fills the test summary.
     */
    @SerializedName("test_summary")
    private TestSummaryDTO testSummary;

    private UserDTO user;

    public AdvertisementDTO getAdvertisement() {
        return advertisement;
    }

    public int getBestStars() {
        return bestStars;
    }

    public List<FriendDTO> getClassmates() {
        return classmates;
    }

    public List<LessonDTO> getContinueWithLessons() {
        return continueWithLessons;
    }

    public int getEarnedCoins() {
        return earnedCoins;
    }

    public ExpressionCountDTO getExpressionCount() {
        return expressionCount;
    }

    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    public List<FriendDTO> getFriends() {
        return friends;
    }

    public SkillRewardsDTO getIncraseSkillPoints() {
        return incraseSkillPoints;
    }

    public IslandCompletedDTO getIslandCompleted() {
        return islandCompleted;
    }

    public int getLevelPointsIncreased() {
        return levelPointsIncreased;
    }

    public int getStars() {
        return stars;
    }

    public TestSummaryDTO getTestSummary() {
        return testSummary;
    }

    public UserDTO getUser() {
        return user;
    }

    /**
     * Returns the need_sales_screen flag, false when the key is absent.
     */
    public boolean hasSalesPopup() {
        return needSalesPopup;
    }

    public boolean isMinimumLevelReached() {
        return minimumLevelReached;
    }

    public void setAdvertisement(AdvertisementDTO advertisement) {
        this.advertisement = advertisement;
    }

    public void setBestStars(int bestStars) {
        this.bestStars = bestStars;
    }

    public void setContinueWithLessons(List<LessonDTO> continueWithLessons) {
        this.continueWithLessons = continueWithLessons;
    }

    public void setEarnedCoins(int earnedCoins) {
        this.earnedCoins = earnedCoins;
    }

    public void setExpressionCount(ExpressionCountDTO expressionCount) {
        this.expressionCount = expressionCount;
    }

    public void setExpressions(List<ExpressionDTO> expressions) {
        this.expressions = expressions;
    }

    public void setFriends(List<FriendDTO> friends) {
        this.friends = friends;
    }

    public void setIncraseSkillPoints(SkillRewardsDTO incraseSkillPoints) {
        this.incraseSkillPoints = incraseSkillPoints;
    }

    public void setIslandCompleted(IslandCompletedDTO islandCompleted) {
        this.islandCompleted = islandCompleted;
    }

    public void setLevelPointsIncreased(int levelPointsIncreased) {
        this.levelPointsIncreased = levelPointsIncreased;
    }

    public void setMinimumLevelReached(boolean minimumLevelReached) {
        this.minimumLevelReached = minimumLevelReached;
    }

    public void setShowRateApp(boolean showRateApp) {
        this.showRateApp = showRateApp;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public boolean showLocalLevelUpSalesContent() {
        return localLevelUpSalesContent;
    }

    public boolean showRateApp() {
        return showRateApp;
    }

    /**
     * Prints only some fields. Advertisement, classmates, follow-up lessons, the sales and rating
     * flags and the test summary are left out. Nested objects appear through their own toString.
     */
    @Override
    public String toString() {
        return "LessonResultResponse{" +
                "stars=" + stars +
                ", bestStars=" + bestStars +
                ", user=" + user +
                ", incraseSkillPoints=" + incraseSkillPoints +
                ", earnedCoins=" + earnedCoins +
                ", levelPointsIncreased=" + levelPointsIncreased +
                ", expressionCount=" + expressionCount +
                ", islandCompleted=" + islandCompleted +
                ", expressions=" + expressions +
                ", friends=" + friends +
                ", minimumLevelReached=" + minimumLevelReached +
                '}';
    }
}
