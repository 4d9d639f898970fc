/*
 * Callback told once a view has been measured; it carries no values.
 */
package com.application.xeropan.profile.controller;

public interface ViewMeasureController {
    void viewMeasured();
}
