package com.application.xeropan.models.enums;

/**
 * The goal value stored in the settings and sent to the server is the ordinal; SKIP (0) is the
 * default when no goal was chosen.
 */
public enum Goal {
    SKIP,
    CARRIER,
    TRAVELING,
    LANGUAGE_EXAM;

    public int getGoalValue() {
        return ordinal();
    }
}
