/*
 * Event pairing an expression string with its translated form; both are set once in the
 * constructor, stored as passed including null, and read through separate getters.
 */
package com.application.xeropan.core.event;

public class TranslationEvent extends Event {

    private String expression;
    private String translatedExpression;

    public TranslationEvent(String expression, String translatedExpression) {
        this.expression = expression;
        this.translatedExpression = translatedExpression;
    }

    public String getExpression() {
        return expression;
    }

    public String getTranslatedExpression() {
        return translatedExpression;
    }
}
