/*
 * Keeps at most one word-card AlertDialog per helper. Showing a card first dismisses the current
 * one, then builds a dialog around the expression's detail view with a transparent window
 * background. Every dismissal of that dialog posts an event on the service bus. closeDialogs
 * dismisses the same dialog on the UI thread and then reports back through its callback.
 */
package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ExpressionPopupHiddenEvent;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.views.ExpressionDetailsView;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Shows an expression's word card in a popup over the lesson or list. When the popup goes, an
 * ExpressionPopupHiddenEvent tells the page that another one may open.
 */
@EBean
public class ExpressionPopupHelper {

    /**
     * The popup this helper owns, or null. dismissDialog always sets it back to null.
     */
    private AlertDialog dialog;

    public void showWordInfoDialog(Context context, ExpressionDTO expressionDTO, DialogInterface.OnCancelListener cancelListener) {
        // Passes false for isPopupCard.
        showWordInfoDialog(context, expressionDTO, cancelListener, false);
    }

    public void showWordInfoDialog(Context context, ExpressionDTO expressionDTO, DialogInterface.OnCancelListener cancelListener, boolean isPopupCard) {
        if (context == null || expressionDTO == null) {
            return;
        }
        // Dismissing first stops a second card from stacking on the first. The old dialog's
        // dismiss listener still fires its own hidden event.
        dismissDialog();
        dialog = new AlertDialog.Builder(context)
                .setView(ExpressionDetailsView.buildForPopup(context, expressionDTO, isPopupCard))
                .setOnCancelListener(cancelListener)
                .create();
        // A tap outside cancels the dialog, which runs cancelListener and then the dismiss
        // listener.
        dialog.setCanceledOnTouchOutside(true);
        // Fires on every dismissal, whether from a cancel, a back press or dismissDialog.
        dialog.setOnDismissListener(d -> ServiceBus.triggerEvent(new ExpressionPopupHiddenEvent()));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // show can throw when the context can no longer host a window. The exception is only
        // printed, and the field still holds the unshown dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the popup, then calls the callback (when given).
     */
    @UiThread
    public void closeDialogs(SimpleSuccessCallback callback) {
        dismissDialog();
        if (callback != null) {
            callback.success();
        }
    }

    private void dismissDialog() {
        // Only a dialog that is showing gets dismissed. The field is cleared either way, so the
        // next show starts fresh.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }
}
