package com.application.xeropan.utils;

/**
 * A step held back while an error dialog is open: retry executes it, cancel undoes it.
 */
public interface ErrorCommand extends Command {
}
