package com.application.xeropan.utils;

/**
 * The buttons of the error dialog, each doing nothing unless overridden.
 */
public class DialogErrorMessageAdapter implements NotificationHelper.ErrorDialogCallback {

    @Override
    public void onRetry() {
    }

    @Override
    public void onErrorReport() {
    }

    @Override
    public void onCancel() {
    }
}
