package com.application.xeropan.presentation;

/**
 * Told the new vertical scroll position each time a scroll view that follows a tutorial moves.
 */
public abstract class HidingScrollListener {

    public abstract void onMovedClear(int scrollY);
}
