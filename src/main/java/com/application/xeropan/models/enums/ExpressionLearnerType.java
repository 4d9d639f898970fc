/*
 * Each learner mode fixes an ordered list of tabs and the expression set it loads, and a tab's
 * position is its index in that list.
 */
package com.application.xeropan.models.enums;

import java.util.Arrays;
import java.util.List;

public enum ExpressionLearnerType {
    /**
     * This mode has two tabs, so PASSIVE_WORDS is position 0 here but position 1 in the other two
     * modes, which put UNKNOWN_WORDS first.
     */
    ACTIVE_AND_PASSIVE_EXPRESSIONS(Arrays.asList(ExpressionLearnerTab.PASSIVE_WORDS, ExpressionLearnerTab.ACTIVE_WORDS), ExpressionType.ALL_EXPRESSIONS),
    FAVOURITE_EXPRESSIONS(Arrays.asList(ExpressionLearnerTab.UNKNOWN_WORDS, ExpressionLearnerTab.PASSIVE_WORDS, ExpressionLearnerTab.ACTIVE_WORDS), ExpressionType.FAVOURITE_EXPRESSIONS),
    CATEGORY_EXPRESSIONS(Arrays.asList(ExpressionLearnerTab.UNKNOWN_WORDS, ExpressionLearnerTab.PASSIVE_WORDS, ExpressionLearnerTab.ACTIVE_WORDS), ExpressionType.ALL_EXPRESSIONS);

    private List<ExpressionLearnerTab> tabs;
    private ExpressionType expressionType;

    ExpressionLearnerType(List<ExpressionLearnerTab> tabs, ExpressionType expressionType) {
        this.tabs = tabs;
        this.expressionType = expressionType;
    }

    /**
     * Returns -1 when the tab is not in this mode, for example UNKNOWN_WORDS for
     * ACTIVE_AND_PASSIVE_EXPRESSIONS.
     */
    public int getTabPosition(ExpressionLearnerTab expressionLearnerTab) {
        if (tabs.contains(expressionLearnerTab)) {
            return tabs.indexOf(expressionLearnerTab);
        } else {
            return -1;
        }
    }

    public ExpressionType getExpressionType() {
        return expressionType;
    }

    /**
     * There is no bounds check, so a position outside 0 to getTabsSize()-1 throws
     * IndexOutOfBoundsException from List.get.
     */
    public ExpressionLearnerTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    public List<ExpressionLearnerTab> getTabs() {
        return tabs;
    }

    public int getTabsSize() {
        return tabs.size();
    }
}
