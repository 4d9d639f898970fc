package com.application.xeropan.models.enums;

/**
 * The key is the expression type sent to the server's expression and expression test calls.
 */
public enum ExpressionType {
    ALL_EXPRESSIONS("all"),
    FAVOURITE_EXPRESSIONS("favourite");

    private final String key;

    ExpressionType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
