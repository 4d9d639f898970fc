/*
 * The accept callback receives the SimplePopupHelper; the cancel callback takes no arguments.
 */
package com.application.xeropan.interfaces;

import com.application.xeropan.utils.SimplePopupHelper;

public interface DialogCallback {
    void onDialogAccepted(SimplePopupHelper simplePopupHelper);

    void onDialogCanceled();
}
