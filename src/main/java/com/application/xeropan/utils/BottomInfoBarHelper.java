/*
 * Builds and shows a bottom-anchored dialog with two action rows, remove friend and show profile,
 * filled from a BottomInfoBarVM. showInfoBar inflates the layout and sets icons and texts. It pins
 * the window to the bottom at full screen width and wires each row to cancel the dialog before
 * calling its listener. It returns the dialog even if showing it threw. The latest dialog is also
 * kept in infoBarDialog, replaced on every call.
 */
package com.application.xeropan.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.BottomInfoBarVM;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class BottomInfoBarHelper {


    /**
     * Most recently built dialog; each showInfoBar call overwrites it, so earlier dialogs are
     * reachable only through their return value.
     */
    Dialog infoBarDialog;

    public Dialog showInfoBar(final BottomInfoBarVM bottomInfoBarVM, final Context cont, final View.OnClickListener removeFriendCallback,
                              final View.OnClickListener showFriendProfileListener) {
        // Full display width in pixels, used below as the dialog window width.
        int screenInPixels = cont.getResources().getDisplayMetrics().widthPixels;

        LayoutInflater inflater = LayoutInflater.from(cont);
        // Inflated with no parent; the dialog's window becomes its container through
        // setContentView.
        View layout = inflater.inflate(R.layout.view_bottom_info_bar, null);
        infoBarDialog = new Dialog(cont);
        infoBarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        infoBarDialog.getWindow().setWindowAnimations(R.style.bottomInfoBarAnim);
        infoBarDialog.setCanceledOnTouchOutside(true);

        ImageView showProfileIcon = (ImageView) layout.findViewById(R.id.showProfileIcon);
        TextView showProfileText = (TextView) layout.findViewById(R.id.showProfileText);
        ImageView removeFriendIcon = (ImageView) layout.findViewById(R.id.removeFriendIcon);
        TextView removeFriendText = (TextView) layout.findViewById(R.id.removeFriendText);
        LinearLayout removeFriendContainer = (LinearLayout) layout.findViewById(R.id.removeFriendContainer);
        LinearLayout showProfileContainer = (LinearLayout) layout.findViewById(R.id.showProfileContainer);
        // A missing image name hides the icon; a present one is resolved to a drawable id by name
        // through UiUtils.
        if (bottomInfoBarVM.getRemoveImage() != null) {
            int removeImageId = UiUtils.getDrawableResName(cont, bottomInfoBarVM.getRemoveImage());
            removeFriendIcon.setImageResource(removeImageId);
        } else {
            removeFriendIcon.setVisibility(View.GONE);
        }
        if (bottomInfoBarVM.getShowImage() != null) {
            int showImageId = UiUtils.getDrawableResName(cont, bottomInfoBarVM.getShowImage());
            showProfileIcon.setImageResource(showImageId);
        } else {
            showProfileIcon.setVisibility(View.GONE);
        }
        showProfileText.setText(bottomInfoBarVM.getShowMassage());
        removeFriendText.setText(bottomInfoBarVM.getRemoveMessage());
        Window window = infoBarDialog.getWindow();


        infoBarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Anchors the window to the bottom edge, centred horizontally.
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wlp);
        infoBarDialog.setContentView(layout);
        // Width becomes the screen width, while height keeps the window's current layout-parameter
        // height.
        infoBarDialog.getWindow().setLayout(screenInPixels, wlp.height);
        // Final local copy so the listeners act on this call's dialog, not on whatever the field
        // holds later.
        final Dialog barDialog = infoBarDialog;
        removeFriendContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the callback runs; both callbacks must be
                // non-null or a click throws NullPointerException.
                barDialog.cancel();
                removeFriendCallback.onClick(v);
            }
        });
        showProfileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barDialog.cancel();
                showFriendProfileListener.onClick(v);
            }
        });
        infoBarDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                barDialog.cancel();
            }
        });
        // A failure to show is only printed, and the caller still receives the dialog.
        try {
            infoBarDialog.show();
        }catch (Exception e){
           e.printStackTrace();
        }
        return infoBarDialog;
    }


}
