package com.application.xeropan.utils;

/**
 * A message for the error dialog: its text, its kind, and the adapter its buttons call.
 */
public class DialogMessage {

    public enum DialogType {
        ERROR
    }

    private final String message;
    private final DialogType dialogType;
    private final DialogErrorMessageAdapter dialogErrorMessageAdapter;

    public DialogMessage(String message, DialogType dialogType, DialogErrorMessageAdapter dialogErrorMessageAdapter) {
        this.message = message;
        this.dialogType = dialogType;
        this.dialogErrorMessageAdapter = dialogErrorMessageAdapter;
    }

    public String getMessage() {
        return message;
    }

    public DialogType getDialogType() {
        return dialogType;
    }

    public DialogErrorMessageAdapter getDialogErrorMessageAdapter() {
        return dialogErrorMessageAdapter;
    }
}
