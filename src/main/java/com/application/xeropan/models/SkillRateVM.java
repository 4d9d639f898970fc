package com.application.xeropan.models;

import com.application.xeropan.models.dto.LevelDTO;

/**
 * One skill's points achieved in a lesson, with the lesson's reward for it and the user's skill
 * level before the evaluation (null when unknown).
 */
public class SkillRateVM {

    private int achievedPoint;
    private int rewardPoint;
    private boolean vocabulary;
    private LevelDTO userSkillsBeforeEvaluation;

    public SkillRateVM(int achievedPoint, int rewardPoint, boolean vocabulary, LevelDTO userSkillsBeforeEvaluation) {
        this.achievedPoint = achievedPoint;
        this.rewardPoint = rewardPoint;
        this.vocabulary = vocabulary;
        this.userSkillsBeforeEvaluation = userSkillsBeforeEvaluation;
    }

    public int getAchievedPoint() {
        return achievedPoint;
    }

    public LevelDTO getUserSkillsBeforeEvaluation() {
        return userSkillsBeforeEvaluation;
    }
}
