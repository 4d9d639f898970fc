/*
 * Carries one lesson evaluation's numbers to the result screens: stars, maximum and achieved
 * points, coins, and the level-point increase. These are boxed Integers, so any of them can be
 * null. A caller must check for null before unboxing, or arithmetic on the value throws
 * NullPointerException. The two boolean flags are set only by the longer constructor.
 */
package com.application.xeropan.models;

/**
 * The result of an evaluated lesson as the evaluation screens show it. Stars, points, coins and
 * level points may be null where a screen has none to show.
 */
public class EvaluateLessonVM {

    private Integer starNumber;
    private Integer maxPoints;
    private Integer achievedPoints;
    private Integer achievedCoins;
    private Integer levelPointsIncreased;
    private boolean levelUpRankUpCert;
    private boolean minimumLevelReached;

    public EvaluateLessonVM(Integer starNumber, Integer maxPoints, Integer achievedPoints, Integer achievedCoins, Integer levelPointsIncreased) {
        this.starNumber = starNumber;
        this.maxPoints = maxPoints;
        this.achievedPoints = achievedPoints;
        this.achievedCoins = achievedCoins;
        this.levelPointsIncreased = levelPointsIncreased;
    }

    /**
     * Passes the five numbers to the shorter constructor, then sets the two flags; the shorter
     * constructor leaves both false.
     */
    public EvaluateLessonVM(Integer starNumber, Integer maxPoints, Integer achievedPoints, Integer achievedCoins, Integer levelPointsIncreased,
                            boolean levelUpRankUpCert, boolean minimumLevelReached) {
        this(starNumber, maxPoints, achievedPoints, achievedCoins, levelPointsIncreased);
        this.levelUpRankUpCert = levelUpRankUpCert;
        this.minimumLevelReached = minimumLevelReached;
    }

    public Integer getStarNumber() {
        return starNumber;
    }

    public Integer getMaxPoints() {
        return maxPoints;
    }

    public Integer getAchievedPoints() {
        return achievedPoints;
    }

    public Integer getAchievedCoins() {
        return achievedCoins;
    }

    public Integer getLevelPointsIncreased() {
        return levelPointsIncreased;
    }

    public boolean isLevelUpRankUpCert() {
        return levelUpRankUpCert;
    }

    public boolean isMinimumLevelReached() {
        return minimumLevelReached;
    }
}
