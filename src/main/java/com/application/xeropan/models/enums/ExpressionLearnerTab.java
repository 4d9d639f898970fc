/*
 * Maps each tab to a color resource, a practice button title resource and an ExpressionGroup. One
 * tab value therefore drives the tab's styling and, through ExpressionGroup, the group key it
 * uses.
 */
package com.application.xeropan.models.enums;

import com.application.xeropan.R;

public enum ExpressionLearnerTab {
    /**
     * Declaration order is unknown, passive, active. Any code using ordinal() or values() depends
     * on that order, so reordering changes it.
     */
    UNKNOWN_WORDS(R.color.inactive_test_option_text_color, R.string.Ux_Expression_Learner_Unknown_Expression, ExpressionGroup.UNKNOWN),
    PASSIVE_WORDS(R.color.passiveExpressionsColor, R.string.Ux_Expression_Learner_Passive_Expression, ExpressionGroup.PASSIVE),
    ACTIVE_WORDS(R.color.activeExpressionsColor, R.string.Ux_Expression_Learner_Active_Expression, ExpressionGroup.ACTIVE);

    private final int colorRes;
    private final int practiceButtonTitleRes;
    /**
     * Resource ids are plain ints, so the compiler cannot tell a color id from a string id; keep
     * the constructor's argument order.
     */
    private final ExpressionGroup expressionGroup;

    ExpressionLearnerTab(int colorRes, int practiceButtonTitleRes, ExpressionGroup expressionGroup) {
        this.colorRes = colorRes;
        this.practiceButtonTitleRes = practiceButtonTitleRes;
        this.expressionGroup = expressionGroup;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getPracticeButtonTitleRes() {
        return practiceButtonTitleRes;
    }

    public ExpressionGroup getExpressionGroup() {
        return expressionGroup;
    }
}
