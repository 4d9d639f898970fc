/*
 * An error that carries its message together with a set of Crashlytics custom keys and values,
 * which callers read back when recording it. The one-argument constructor gives it an empty key
 * set rather than null.
 */
package com.application.xeropan.error;

import com.application.xeropan.dkt.XeropanError;
import com.google.firebase.crashlytics.CustomKeysAndValues;

public class RecordableError extends XeropanError {

    private CustomKeysAndValues customKeysAndValues;
    private String errorMessage;

    public RecordableError(final String message) {
        super(message);
        this.errorMessage = message;
        this.customKeysAndValues = new CustomKeysAndValues.Builder().build();
    }

    public RecordableError(final String message, final CustomKeysAndValues customKeysAndValues) {
        super(message);
        this.errorMessage = message;
        this.customKeysAndValues = customKeysAndValues;
    }

    public CustomKeysAndValues getCustomKeysAndValues() {
        return customKeysAndValues;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
