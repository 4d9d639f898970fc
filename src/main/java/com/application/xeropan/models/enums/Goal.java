package com.application.xeropan.models.enums;

/**
 * The goal value stored in the settings and sent to the server is the ordinal; SKIP (0) is the
 * default when no goal was chosen. The settings' goal chooser numbers career 1, exam 2, travel 3.
 */
public enum Goal {
    SKIP,
    CARRIER,
    LANGUAGE_EXAM,
    TRAVELING;

    public int getGoalValue() {
        return ordinal();
    }
}
