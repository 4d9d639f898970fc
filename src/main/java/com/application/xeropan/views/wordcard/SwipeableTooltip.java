/*
 * Shows a bar with an image and HTML text at the bottom of the screen inside a Dialog, and closes
 * it on swipe, on cancel or after a timeout. showInfoBar first closes any bar still open, then
 * builds the new dialog, shows it and starts the timer. closeCallback is the one teardown path
 * used by the timer, the swipe callback and cancel, and it stops the timer through
 * stopLookingForTimeOut. These paths share isFinishing, tooltipView, infoBarDialog and the timer
 * fields, so one instance holds one bar at a time.
 */
package com.application.xeropan.views.wordcard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.SwipeDismissTouchListener;

public class SwipeableTooltip {

    /**
     * 1000 ms times 10, so a bar closes itself 10 seconds after it is shown unless it is closed
     * first.
     */
    private static final long HIDE_TOOLTIP_TIMEOUT = (long) (1000) * 10;

    private View tooltipView;
    Dialog infoBarDialog;
    private Handler timeOutHandler;
    private Runnable timeOutRunnable;
    /**
     * Set by closeCallback and cleared by showInfoBar; a timer that fires after closing sees true
     * and does nothing.
     */
    private boolean isFinishing = false;


    private void startLookingForTimeOut() {
        // Handler() binds to the calling thread's Looper, so the timeout runs on the thread that
        // showed the bar.
        timeOutHandler = new Handler();
        timeOutRunnable = new Runnable() {
            public void run() {
                if(!isFinishing){
                    closeCallback();
                }
            }
        };
        timeOutHandler.postDelayed(timeOutRunnable, HIDE_TOOLTIP_TIMEOUT);
    }


    /**
     * Can be called repeatedly or before any bar exists: each step checks for null, and the dialog
     * is dismissed only while it is showing.
     */
    public void closeCallback() {
        isFinishing = true;
        if(tooltipView!=null){
            tooltipView.setVisibility(View.GONE);
        }
        if(infoBarDialog!=null && infoBarDialog.isShowing()){
            infoBarDialog.dismiss();
        }
        infoBarDialog = null;
        tooltipView = null;
        stopLookingForTimeOut();
    }

    public void showInfoBar(Context hostActivity, int imageRes, String descriptionResId) throws IllegalArgumentException {
        int width = hostActivity.getResources().getDisplayMetrics().widthPixels;
        LayoutInflater inflater = LayoutInflater.from(hostActivity);

        // Closes a previous bar and its timer first, then clears isFinishing, which closeCallback
        // has just set, so that the new timer can fire.
        closeCallback();
        isFinishing = false;
        tooltipView = inflater.inflate(R.layout.swipeable_tooltip, null);
        infoBarDialog = new Dialog(hostActivity, R.style.NotificationDialog);
        infoBarDialog.getWindow().setWindowAnimations(R.style.swipeableInfobarAnim);

        final ImageView image = tooltipView.findViewById(R.id.tooltipImage);
        final TextView text = tooltipView.findViewById(R.id.tooltipText);

        // The touch listener is given the dialog's decor view. canDismiss always allows dismissal,
        // and onDismiss checks tooltipView because closeCallback may already have cleared it.
        tooltipView.setOnTouchListener(new SwipeDismissTouchListener(infoBarDialog.getWindow().getDecorView(), null, new SwipeDismissTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(Object token) {
                return true;
            }

            @Override
            public void onDismiss(View view, Object token) {
                if(tooltipView!=null){
                    tooltipView.setVisibility(View.GONE);
                    closeCallback();
                }
            }
        }, true));

        infoBarDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCallback();
            }
        });

        tooltipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        image.setImageResource(imageRes);
        if (descriptionResId != null) {
            text.setText(Html.fromHtml(descriptionResId));
        }

        infoBarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        infoBarDialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = infoBarDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the bar reach the windows behind it instead of
        // being held by the dialog.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        ViewGroup.LayoutParams tooltipLayoutParams = tooltipView.getLayoutParams();
        infoBarDialog.getWindow().setAttributes(layoutParams);
        infoBarDialog.setContentView(tooltipView);

        try {
            // The timer starts only if show returns without throwing.
            infoBarDialog.show();
            startLookingForTimeOut();
        } catch (Exception e) {
        }
        // Width is the full screen width in pixels, read at the start; the height here holds only
        // until the first layout pass below.
        infoBarDialog.getWindow().setLayout(width, layoutParams.height);

        tooltipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so the dialog is resized only on the first layout pass, to the
                // measured height of the bar; for example, a 1080 px wide screen and a 200 px tall
                // bar give a 1080 by 200 window.
                tooltipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = tooltipView.getHeight();
                infoBarDialog.getWindow().setLayout(width, height);
            }
        });
    }

    public void stopLookingForTimeOut(){
        // Both fields are nulled after the runnable is removed, so a second call does nothing.
        if(timeOutHandler!=null && timeOutRunnable!=null){
            timeOutHandler.removeCallbacks(timeOutRunnable);
            timeOutRunnable = null;
            timeOutHandler = null;
        }
    }
}
