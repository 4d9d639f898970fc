/*
 * Asks the implementer to dismiss a bottom bar, with a flag for dismissing it immediately.
 */
package com.application.xeropan.presentation;

public interface BottomBarController {
    void dismissBottomBar(boolean immediately);
}
