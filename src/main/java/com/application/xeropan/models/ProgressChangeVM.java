/*
 * A view-model for a change in progress within one level. It holds the level number, the min and
 * max point bounds, the points achieved, the points gained (plusPoint), and optionally a LevelDTO,
 * a title with its SkillType, and a LevelDTO snapshot taken before evaluation. Each of the three
 * argument constructors fills a different subset of fields, and any field not passed stays 0 or
 * null. The class does no arithmetic: it never checks that achievedPoint lies between minPoint and
 * maxPoint, and it never relates plusPoint to achievedPoint.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.LevelDTO;

public class ProgressChangeVM {
    private int level;
    private int minPoint;
    private int maxPoint;
    private int achievedPoint;
    private int plusPoint;
    private LevelDTO levelDTO;

    private String title;
    private SkillType skillType;

    /**
     * Holds a LevelDTO captured before evaluation, separate from levelDTO. Only the eight-argument
     * constructor and its setter assign it.
     */
    private LevelDTO userSkillsBeforeEvaluation;

    /**
     * Leaves every field at 0 or null, so the setters must fill it.
     */
    public ProgressChangeVM() {
    }

    @Override
    public String toString() {
        // levelDTO is left out of this string. The ternary prints "NULL" for a missing snapshot
        // and calls toString only when one is present.
        return "ProgressChangeVM{" +
                "level=" + level +
                ", minPoint=" + minPoint +
                ", maxPoint=" + maxPoint +
                ", achievedPoint=" + achievedPoint +
                ", plusPoint=" + plusPoint +
                ", title='" + title + '\'' +
                ", skillType=" + skillType +
                ", beforeEval=" + (userSkillsBeforeEvaluation != null ? userSkillsBeforeEvaluation.toString() : "NULL") +
                '}';
    }

    /**
     * title, skillType, levelDTO and userSkillsBeforeEvaluation all stay null here.
     */
    public ProgressChangeVM(int level, int minPoint, int maxPoint, int achievedPoint, int plusPoint) {
        this.level = level;
        this.minPoint = minPoint;
        this.maxPoint = maxPoint;
        this.achievedPoint = achievedPoint;
        this.plusPoint = plusPoint;
    }

    /**
     * This constructor sets the before-evaluation snapshot but not levelDTO, which stays null.
     */
    public ProgressChangeVM(int level, int minPoint, int maxPoint, int achievedPoint, int plusPoint, String title, SkillType skillType, LevelDTO userSkillsBeforeEvaluation) {
        this.level = level;
        this.minPoint = minPoint;
        this.maxPoint = maxPoint;
        this.achievedPoint = achievedPoint;
        this.plusPoint = plusPoint;
        this.title = title;
        this.skillType = skillType;
        this.userSkillsBeforeEvaluation = userSkillsBeforeEvaluation;
    }

    /**
     * This constructor sets levelDTO but leaves title, skillType and the snapshot null.
     */
    public ProgressChangeVM(int level, int minPoint, int maxPoint, int achievedPoint, int plusPoint, LevelDTO levelDTO) {
        this.levelDTO = levelDTO;
        this.level = level;
        this.minPoint = minPoint;
        this.maxPoint = maxPoint;
        this.achievedPoint = achievedPoint;
        this.plusPoint = plusPoint;
    }

    public int getAchievedPoint() {
        return achievedPoint;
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

    public int getMinPoint() {
        return minPoint;
    }

    public int getPlusPoint() {
        return plusPoint;
    }

    public SkillType getSkillType() {
        return skillType;
    }

    public String getTitle() {
        return title;
    }

    public LevelDTO getUserSkillsBeforeEvaluation() {
        return userSkillsBeforeEvaluation;
    }

    public void setAchievedPoint(int achievedPoint) {
        this.achievedPoint = achievedPoint;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelDTO(LevelDTO levelDTO) {
        this.levelDTO = levelDTO;
    }

    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }

    public void setMinPoint(int minPoint) {
        this.minPoint = minPoint;
    }

    public void setPlusPoint(int plusPoint) {
        this.plusPoint = plusPoint;
    }

    public void setSkillType(SkillType skillType) {
        this.skillType = skillType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserSkillsBeforeEvaluation(LevelDTO userSkillsBeforeEvaluation) {
        this.userSkillsBeforeEvaluation = userSkillsBeforeEvaluation;
    }

    /**
     * A plain enum with no Gson annotations. It is a separate type from SkillRewardDTO.Type, even
     * though it lists the same five skills.
     */
    public enum SkillType {
        WRITING, READING, SPEAKING, LISTENING, VOCABULARY
    }
}
