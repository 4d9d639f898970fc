/*
 * Level choices mapped to ints; BEGINNER is the only one, at level 0.
 */
package com.application.xeropan.models.enums;

public enum ChosenLevel {
    BEGINNER(0);

    private final int level;

    ChosenLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
