/*
 * Builds RecordableError instances tagged with Crashlytics custom keys that describe the failing
 * DKT context. Each factory method puts every argument under a fixed snake_case key and passes the
 * built set to the error's constructor. The OAuth variant returns a XeropanOAuthError so callers
 * can tell it apart by type.
 */
package com.application.xeropan.error;

import com.google.firebase.crashlytics.CustomKeysAndValues;

public class RecordableErrorFactory {

    /**
     * For example, createDktError("x", "42", "classes", …) yields an error whose keys include
     * user_id=42 and affected_service=classes. Arguments are passed straight to putString, and
     * nothing here checks them for null.
     */
    public static RecordableError createDktError(final String errorMessage,
                                                 final String userId,
                                                 final String affectedService,
                                                 final String dktAssignmentId,
                                                 final String dktClassId,
                                                 final String dktLessonId,
                                                 final String requiredAction) {
        return new RecordableError(errorMessage, new CustomKeysAndValues.Builder()
                .putString("user_id", userId)
                .putString("affected_service", affectedService)
                .putString("dkt_assignment_id", dktAssignmentId)
                .putString("dkt_class_id", dktClassId)
                .putString("dkt_lesson_id", dktLessonId)
                .putString("required_action", requiredAction)
                .build());
    }

    /**
     * Unlike createDktError, this method has no affected_service key. The three OAuth fields go
     * under error_description, oauth2_error and error_transcript, and the declared return type is
     * the base class even though a XeropanOAuthError is returned.
     */
    public static RecordableError createDktOAuthError(final String errorMessage,
                                                      final String oauth2ErrorDescription,
                                                      final String oauth2Error,
                                                      final String oauth2ErrorTranscript,
                                                      final String userId,
                                                      final String dktAssignmentId,
                                                      final String dktClassId,
                                                      final String dktLessonId,
                                                      final String requiredAction) {
        return new XeropanOAuthError(errorMessage, new CustomKeysAndValues.Builder()
                .putString("user_id", userId)
                .putString("error_description", oauth2ErrorDescription)
                .putString("oauth2_error", oauth2Error)
                .putString("error_transcript", oauth2ErrorTranscript)
                .putString("dkt_assignment_id", dktAssignmentId)
                .putString("dkt_class_id", dktClassId)
                .putString("dkt_lesson_id", dktLessonId)
                .putString("required_action", requiredAction)
                .build());
    }

}
