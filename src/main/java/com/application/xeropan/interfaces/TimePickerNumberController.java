/*
 * Reports the position of the clicked item in a time picker's number list.
 */
package com.application.xeropan.interfaces;

public interface TimePickerNumberController {
    void itemClicked(int position);
}
