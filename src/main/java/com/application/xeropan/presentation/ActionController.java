/*
 * Callback that asks its implementer to start an action named by a string.
 */
package com.application.xeropan.presentation;

public interface ActionController {
    void startAction(String action);
}
