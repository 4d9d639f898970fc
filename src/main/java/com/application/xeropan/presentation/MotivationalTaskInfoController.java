/*
 * Callback told when the motivational task's info control is clicked.
 */
package com.application.xeropan.presentation;

public interface MotivationalTaskInfoController {
    void infoClicked();
}
