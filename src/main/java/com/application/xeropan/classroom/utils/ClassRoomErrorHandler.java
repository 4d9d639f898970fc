/*
 * Turns a failed Retrofit classroom request into either a ServiceBus event or an error dialog.
 * handleError decodes the response body as a ClassRoomError and posts the event that matches its
 * type. If the body is missing or cannot be parsed, handleException instead closes open popups and
 * shows a dialog. From that dialog, cancelling clears the cached classroom data and retrying calls
 * back the caller.
 */
package com.application.xeropan.classroom.utils;

import androidx.annotation.Nullable;

import com.application.xeropan.classroom.model.AlreadyClassMemberEvent;
import com.application.xeropan.classroom.model.ClassRoomError;
import com.application.xeropan.classroom.model.ClassroomServiceTimeoutEvent;
import com.application.xeropan.classroom.model.InvalidInvitationTokenEvent;
import com.application.xeropan.classroom.model.StudentLimitExceededEvent;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.StudentNotFoundInClassEvent;
import com.application.xeropan.interfaces.ClassroomRetryCallback;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.GsonProvider;
import com.google.gson.JsonSyntaxException;

import org.androidannotations.annotations.EBean;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

@EBean(scope = EBean.Scope.Singleton)
public class ClassRoomErrorHandler {

    /**
     * Passes an empty class code, so any StudentLimitExceededEvent raised through this overload
     * carries an empty string.
     */
    public static void handleError(RetrofitError error, XActivity activity, @Nullable ClassroomRetryCallback retryCallback) {
        ClassRoomErrorHandler.handleError(error, "", activity, retryCallback);
    }

    /**
     * Returns without showing anything when the activity or its popup helper is null. The dialog
     * text is the cause's toString, or empty when there is no cause.
     */
    private static void handleException(RetrofitError error, XActivity activity, @Nullable ClassroomRetryCallback
            retryCallback) {

        if (activity == null || activity.getSimplePopupHelper() == null) {
            return;
        }
        activity.getSimplePopupHelper().closeDialogs();

        String message = "";
        if (error != null && error.getCause() != null) {
            message = error.getCause().toString();
        }

        activity.handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onCancel() {
                super.onCancel();
                // Cancelling drops the cached classroom and assignment lists, so later lookups
                // return null until the lists are stored again.
                ClassRoomDataHolder.clear();
            }

            @Override
            public void onRetry() {
                // Retry runs only while the activity is not finishing and only when a callback was
                // supplied.
                if (!activity.isFinishing()) {
                    if (retryCallback != null) {
                        retryCallback.onRetryRequest();
                    }
                 }
            }
        }));
    }

    public static void handleError(RetrofitError error, String classCode, XActivity activity, @Nullable ClassroomRetryCallback
            retryCallback) {
        try {
            // With Retrofit, a network failure has no response. The resulting NullPointerException
            // here leads to the dialog path below.
            byte[] body = ((TypedByteArray) error.getResponse().getBody()).getBytes();
            String json = new String(body);

            // Gson returns null for an empty body, and a null error or a null type makes the
            // switch throw NullPointerException, which also goes to the dialog. Types not listed
            // here fall through with no action.
            ClassRoomError classRoomError = GsonProvider.getGson().fromJson
                    (json, ClassRoomError.class);

            switch (classRoomError.getType()) {
                case STUDENT_LIMIT_EXCEEDED:
                    ServiceBus.triggerEvent(new StudentLimitExceededEvent(classCode));
                    break;
                case ALREADY_MEMBER:
                    ServiceBus.triggerEvent(new AlreadyClassMemberEvent());
                    break;
                case WAITFOR_SERVICES:
                    ServiceBus.triggerEvent(new ClassroomServiceTimeoutEvent());
                    break;
                case STUDENT_NOT_FOUND:
                    ServiceBus.triggerEvent(new StudentNotFoundEvent());
                    break;
                case STUDENT_NOT_FOUND_IN_CLASS:
                    ServiceBus.triggerEvent(new StudentNotFoundInClassEvent());
                    break;
                case INVITATION_TOKEN_NOT_VALID:
                    ServiceBus.triggerEvent(new InvalidInvitationTokenEvent());
                    break;
            }
        } catch (NullPointerException | IllegalStateException | JsonSyntaxException exception) {
            handleException(error, activity, retryCallback);
        } catch (Exception exception) {

        }
    }
}
