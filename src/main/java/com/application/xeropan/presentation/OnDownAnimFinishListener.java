/*
 * Callback told when a down animation finishes; it takes no arguments.
 */
package com.application.xeropan.presentation;

public interface OnDownAnimFinishListener {
    void onDownAnimFinish();
}
