/*
 * A single no-argument execute method, implemented as the action of a clickable string.
 */
package com.application.xeropan.interfaces;

public interface ClickableStringCallback {
    void execute();
}
