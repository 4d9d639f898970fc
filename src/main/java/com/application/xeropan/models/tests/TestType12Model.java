package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.ExpressionDTO;

/**
 * A card of the memory game test: an expression shown as its text, picture or translation.
 */
public class TestType12Model {

    public enum Mode {
        EXPRESSION,
        IMAGE,
        TRANSLATION
    }

    private ExpressionDTO expression;
    private Mode mode;

    public TestType12Model(ExpressionDTO expression, Mode mode) {
        this.expression = expression;
        this.mode = mode;
    }

    public ExpressionDTO getExpression() {
        return expression;
    }

    public Mode getMode() {
        return mode;
    }
}
