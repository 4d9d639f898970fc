/*
 * Outcome of a translation: the result text, or the exception.
 */
package com.application.xeropan.utils;

public interface TranslateHelperCallback {
    void success(String result);

    void failure(Exception exception);
}
