/*
 * Lets a bubble hand a back press on to the implementer.
 */
package com.application.xeropan.presentation;

public interface BubbleBackPressController {
    void backPressed();
}
