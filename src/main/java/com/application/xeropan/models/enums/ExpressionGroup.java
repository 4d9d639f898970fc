package com.application.xeropan.models.enums;

/**
 * The key is the expression group sent to the server's expression and expression test calls.
 */
public enum ExpressionGroup {
    UNKNOWN("unknown"),
    PASSIVE("passive"),
    ACTIVE("active");

    private final String key;

    ExpressionGroup(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
