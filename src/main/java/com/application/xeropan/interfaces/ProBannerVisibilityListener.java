/*
 * Reports a change in the pro banner's visibility as a boolean.
 */
package com.application.xeropan.interfaces;

public interface ProBannerVisibilityListener {
    void onVisibilityChange(boolean visible);
}
