/*
 * Passes a status bar color, given as an int, to changeColor.
 */
package com.application.xeropan.interfaces;

public interface StatusBarColorCallback {
    void changeColor(int color);
}
