/*
 * A single no-argument callback, onRetryRequest, that implementers run on retry.
 */
package com.application.xeropan.interfaces;

public interface ClassroomRetryCallback {
    void onRetryRequest();
}
