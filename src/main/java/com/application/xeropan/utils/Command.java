/*
 * An action that can be run and later reversed with undo.
 */
package com.application.xeropan.utils;

public interface Command {
    void execute();

    void undo();
}
