/*
 * Bundles the active and passive vocabulary counts, a vocabulary level and the lesson's expression
 * list. The list reference is stored as passed, so later changes the caller makes to that list
 * show through getExpressions.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.ExpressionDTO;

import java.util.List;

/**
 * The words learned in a lesson, with the user's active and passive vocabulary counts.
 */
public class LearnedWordsVM {

    private int active;
    private int passive;
    private int vocabularyLevel;
    private List<ExpressionDTO> expressions;
    /**
     * The constructor never sets this, so it stays false until setSampleTestExpressions is called.
     */
    private boolean sampleTestExpressions;

    public LearnedWordsVM(int active, int passive, int vocabularyLevel, List<ExpressionDTO> expressions) {
        this.active = active;
        this.passive = passive;
        this.vocabularyLevel = vocabularyLevel;
        this.expressions = expressions;
    }

    public int getActive() {
        return active;
    }

    public int getPassive() {
        return passive;
    }

    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    public boolean isSampleTestExpressions() {
        return sampleTestExpressions;
    }

    public void setSampleTestExpressions(boolean sampleTestExpressions) {
        this.sampleTestExpressions = sampleTestExpressions;
    }
}
