/*
 * RecordableError subtype that marks OAuth failures, created by
 * RecordableErrorFactory.createDktOAuthError. Both constructors defer entirely to the parent.
 */
package com.application.xeropan.error;

import com.google.firebase.crashlytics.CustomKeysAndValues;

public class XeropanOAuthError extends RecordableError {

    public XeropanOAuthError(final String message) {
        super(message);
    }

    public XeropanOAuthError(final String message, final CustomKeysAndValues customKeysAndValues) {
        super(message, customKeysAndValues);
    }
}
