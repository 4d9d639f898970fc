/*
 * Receives the reminder enabled flag and a notice when reminder binding finishes.
 */
package com.application.xeropan.interfaces;

public interface LearningReminderController {
    void reminderEnabled(boolean enabled);

    void reminderBindFinished();
}
