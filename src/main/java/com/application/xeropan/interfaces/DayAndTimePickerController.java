/*
 * Receives the reminder and weekend-section enabled flags, plus a notice when time-picker binding
 * finishes.
 */
package com.application.xeropan.interfaces;

public interface DayAndTimePickerController {
    void setReminderEnabled(boolean enabled);

    void setWeekendSectionEnabled(boolean enabled);

    void timePickerBindFinished();
}
