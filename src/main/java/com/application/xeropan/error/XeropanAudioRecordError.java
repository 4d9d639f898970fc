/*
 * RecordableError subtype for audio recording failures. Both constructors pass straight to the
 * parent, so an error built without a key set gets an empty one.
 */
package com.application.xeropan.error;

import com.google.firebase.crashlytics.CustomKeysAndValues;

public class XeropanAudioRecordError extends RecordableError {

    public XeropanAudioRecordError(final String message) {
        super(message);
    }

    public XeropanAudioRecordError(final String message, final CustomKeysAndValues customKeysAndValues) {
        super(message, customKeysAndValues);
    }
}
