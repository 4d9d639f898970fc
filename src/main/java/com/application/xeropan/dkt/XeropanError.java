package com.application.xeropan.dkt;

/**
 * Base of the app's own errors that are reported as non-fatal errors.
 */
public class XeropanError extends Exception {

    public XeropanError(String message) {
        super(message);
    }
}
