/*
 * Three bottom-bar item kinds: help, lesson content and methodic.
 */
package com.application.xeropan.models.enums;

public enum BottomBarItemViewType {
    HELP,
    LESSON_CONTENT,
    METHODIC
}
