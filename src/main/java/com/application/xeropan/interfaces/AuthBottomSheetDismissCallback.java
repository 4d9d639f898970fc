/*
 * A single no-argument onDismiss callback, run when the sheet is dismissed.
 */
package com.application.xeropan.interfaces;

public interface AuthBottomSheetDismissCallback {
    void onDismiss();
}
