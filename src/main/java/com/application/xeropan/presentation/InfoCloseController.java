/*
 * Lets a caller switch a recycler view's scrolling off and back on.
 */
package com.application.xeropan.presentation;

public interface InfoCloseController {
    void disableRecyclerViewScroll();

    void enableRecyclerViewScroll();
}
