package com.application.xeropan.translate.type;

/**
 * A failed translation, handed to the translator's callback.
 */
public class TranslateError extends Exception {

    public TranslateError(String message) {
        super(message);
    }
}
