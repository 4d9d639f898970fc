/*
 * Shows a non-cancelable error dialog with retry, report and cancel buttons. It also keeps a list
 * of pending ErrorCommand objects whose outcome depends on the button pressed. Retry executes them
 * and cancel undoes them, and both then close the dialog. Report fires a bug-report event and
 * leaves the dialog open. The helper keeps the last message for getErrorMessage and an isShowing
 * flag. It is an AndroidAnnotations bean.
 */
package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.BugReportEvent;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ErrorDialogHelper {
    private DialogMessage dialogMessage;
    private AlertDialog infoDialog;
    private boolean isShowing;
    private List<ErrorCommand> pendingErrorCommands = new ArrayList<>();

    /**
     * Every exception is swallowed, so a failing undo cannot stop the close. After a retry,
     * executePendingErrorCommands has already emptied the list, so the undo step here finds
     * nothing to undo.
     */
    private void closeDialogs() {
        try {
            isShowing = false;
            if (infoDialog != null && infoDialog.isShowing()) {
                infoDialog.cancel();
            }
            if (pendingErrorCommands != null) {
                cancelPendingErrorCommands();
            }
            dialogMessage = null;
        } catch (Exception e) {

        }
    }

    public void addPendingErrorCommand(ErrorCommand errorCommand) {
        if (pendingErrorCommands != null) {
            pendingErrorCommands.add(errorCommand);
        }
    }

    /**
     * Undoes the commands in the order they were added, then empties the list. An exception from
     * undo propagates and leaves the list uncleared.
     */
    public void cancelPendingErrorCommands() {
        if (pendingErrorCommands != null) {
            for (ErrorCommand errorCommand : pendingErrorCommands) {
                errorCommand.undo();
            }
            pendingErrorCommands.clear();
        }
    }

    /**
     * An exception stops the loop and skips the remaining commands, but the list is still cleared
     * afterwards, so the skipped commands are never retried.
     */
    public void executePendingErrorCommands() {
        if (pendingErrorCommands != null) {
            try {
                for (ErrorCommand errorCommand : pendingErrorCommands) {
                    errorCommand.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingErrorCommands.clear();
        }
    }

    /**
     * A null message shows nothing and leaves the state unchanged. The width is 87% of the screen,
     * so a 1080-pixel screen gives 939.
     */
    public void showUxErrorDialog(Context context, DialogMessage message, NotificationHelper.ErrorDialogCallback callback) {
        if (message != null) {
            isShowing = true;
            dialogMessage = message;

            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            final int screenWidthForDialog = (int) (0.87 * screenWidth);

            LayoutInflater factory = LayoutInflater.from(context);

            final View contentView = factory.inflate(R.layout.ux_error_dialog, null);

            infoDialog = new AlertDialog.Builder(context).create();
            infoDialog.getWindow().setWindowAnimations(R.style.alertDialogAnim);
            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView errorTitle = (TextView) contentView.findViewById(R.id.errorTitle);
            TextView errorMessage = (TextView) contentView.findViewById(R.id.errorMessage);
            TextView reasonText = (TextView) contentView.findViewById(R.id.reasonText);
            MaterialRippleLayout retryBtn = (MaterialRippleLayout) contentView.findViewById(R.id.retryButton);
            MaterialRippleLayout errorReportBtn = (MaterialRippleLayout) contentView.findViewById(R.id.errorReportButton);
            MaterialRippleLayout cancelBtn = (MaterialRippleLayout) contentView.findViewById(R.id.cancelButton);

            errorTitle.setText(Html.fromHtml(StringUtils.parseEmoji(context.getString(R.string.error)).toString()));
            errorMessage.setText(context.getResources().getString(R.string.baseError));
            // Hides the reason line when the message is null or empty.
            if (message.getMessage() != null && !message.getMessage().isEmpty()) {
                reasonText.setText(message.getMessage());
            } else {
                reasonText.setVisibility(View.GONE);
            }

            retryBtn.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onRetry();
                }
                executePendingErrorCommands();
                closeDialogs();
            });
            // Does not close the dialog or touch the pending commands.
            errorReportBtn.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onErrorReport();
                }
                ServiceBus.triggerEvent(new BugReportEvent());
            });
            cancelBtn.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onCancel();
                }
                closeDialogs();
            });

            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams layoutparams = infoDialog.getWindow().getAttributes();
            // Reuses the window's current height, so only the width is forced.
            int screenHeightForDialog = layoutparams.height;

            // The content view is set after show(). If showing fails, the dialog is closed and any
            // pending commands are undone.
            try {
                infoDialog.setCancelable(false);
                infoDialog.show();
                infoDialog.setContentView(contentView);
                infoDialog.getWindow().setLayout(screenWidthForDialog, screenHeightForDialog);
            } catch (Exception e) {
                e.printStackTrace();
                closeDialogs();
            }
        }
    }

    public void clear() {
        closeDialogs();
    }

    /**
     * Falls back to "-" when there is no stored message or it is empty. After a close it always
     * returns "-".
     */
    public String getErrorMessage() {
        String message = "-";
        if (dialogMessage != null && dialogMessage.getMessage() != null && !dialogMessage.getMessage().isEmpty()) {
            message = dialogMessage.getMessage();
        }
        return message;
    }

    /**
     * Null until the first dialog is shown. Each later call to showUxErrorDialog replaces it.
     */
    public AlertDialog getInfoDialog() {
        return infoDialog;
    }

    public boolean isShowing() {
        return isShowing;
    }

}
