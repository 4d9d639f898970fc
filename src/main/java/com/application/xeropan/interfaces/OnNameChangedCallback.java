/*
 * Receives the new name as a String through onNameChanged.
 */
package com.application.xeropan.interfaces;

public interface OnNameChangedCallback {
    void onNameChanged(String name);
}
