package com.application.xeropan.utils;

import com.application.xeropan.models.tests.TestDTO;

/**
 * Texts of the correction popup.
 */
public class CorrectionPopUpHelper {

    private CorrectionPopUpHelper() {
    }

    /**
     * "expression — translation", or only the expression when it has no translation.
     */
    public static String buildCorrectAnswerWithTranlation(TestDTO test) {
        if (test == null || test.getExpression() == null) {
            return "";
        }
        String expression = test.getExpression().getExpression();
        String translation = test.getExpression().getTranslatedExpression();
        if (translation == null || translation.isEmpty()) {
            return expression;
        }
        return expression + " — " + translation;
    }
}
