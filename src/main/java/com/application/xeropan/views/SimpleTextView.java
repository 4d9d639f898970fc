/*
 * Shows a message bubble with scrollable HTML text and OK and Cancel buttons, and forwards button
 * presses to the controllers given in bind. bind may be called before or after the views exist: it
 * always stores its arguments, but applies them to the views only once init has run, and init
 * replays a stored message. OK disables itself and asks the MotivationalController for the next
 * bubble, typed by the notification's group type, while Cancel reports a back press. A touch
 * listener on the scrolling text keeps enclosing views from stealing its scroll gestures.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.presentation.BubbleBackPressController;
import com.application.xeropan.presentation.CeoMessageType;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.utils.I18nHelper_;
import com.balysv.materialripple.MaterialRippleLayout;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_simple_text)
public class SimpleTextView extends RelativeLayout {

    @ViewById AutofitTextView text;
    @ViewById TextView ok;
    @ViewById TextView back;
    @ViewById ConstraintLayout buttonContainer;
    @ViewById ScrollView textContainer;
    @ViewById RelativeLayout root;
    @ViewById MaterialRippleLayout okButton;
    @ViewById MaterialRippleLayout backButton;

    private MotivationalController controller;
    private BubbleBackPressController bubbleBackPressController;
    private NotificationDTO notificationDTO;

    /**
     * Set by init; until then bind only records its arguments.
     */
    private boolean isAfterViews = false;
    private int textHeight = 0;
    private int displayWidth;
    private int displayHeight;
    private boolean isTooBig = false;

    private String message;

    @App
    XeropanApplication app;


    public SimpleTextView(Context context) {
        super(context);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Re-enables OK, which nextBubble disabled, so each newly bound message can be confirmed once.
     */
    public void bind(String message, MotivationalController controller, BubbleBackPressController bubbleBackPressController, NotificationDTO notificationDTO) {
        this.message = message;
        this.controller = controller;
        this.bubbleBackPressController = bubbleBackPressController;
        this.notificationDTO = notificationDTO;
        if (isAfterViews) {
            okButton.setEnabled(true);
            // The message is passed through makeTextBidirectional and then parsed as HTML, so
            // markup in it is rendered rather than shown literally.
            text.setText(Html.fromHtml(I18nHelper_.getInstance_(getContext()).makeTextBidirectional(message)));
            if (notificationDTO != null) {
                // An empty or missing OK label falls back to the ok string resource.
                if(notificationDTO.getOkText() != null && !notificationDTO.getOkText().isEmpty()) {
                    ok.setText(notificationDTO.getOkText());
                } else {
                    ok.setText(getResources().getString(R.string.ok));
                }

                // Cancel is shown only when the notification supplies a non-empty label; a
                // notification without one leaves only OK.
                if(notificationDTO.getCancelText() != null && !notificationDTO.getCancelText().isEmpty()) {
                    back.setText(notificationDTO.getCancelText());
                    backButton.setVisibility(VISIBLE);
                } else {
                    backButton.setVisibility(GONE);
                }
            } else {
                // With no notification, both buttons show with their default labels.
                backButton.setVisibility(VISIBLE);
                back.setText(getResources().getString(R.string.cancel));
                ok.setText(getResources().getString(R.string.ok));
            }

        }
    }

    @Click(R.id.backButton)
    public void cancel() {
        if(bubbleBackPressController != null) {
            bubbleBackPressController.backPressed();
        }
    }

    @AfterViews
    void init() {
        isAfterViews = true;
        // Requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        Display display = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        // Replays a bind that happened before the views were ready; the null check skips this when
        // bind has not been called.
        if(message != null) {
            bind(message, controller, bubbleBackPressController, notificationDTO);
        }
        textContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the parent from intercepting while the finger is down, so the text
                        // scrolls instead of an enclosing scrolling view.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Let the parent intercept touch events again.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ScrollView touch events.
                return false;
            }
        });
    }


    @Click(R.id.okButton)
    public void nextBubble() {
        // Disabled before dispatch so repeated taps cannot request several bubbles. It stays
        // disabled until bind or enableOkButton re-enables it, including when no controller is set
        // or the group type matches no branch.
        okButton.setEnabled(false);
        if(controller != null) {
            if(notificationDTO != null) {
                // Group types map as 0 simple, 1 rate, 2 store, 3 old invite, 5 invite, 6 update
                // version, 7 manual sales, 8 navigate out and 9 classroom join; any other value,
                // such as 4, requests nothing.
                if(notificationDTO.getNotificationGroupType() == 0) {
                    controller.showNextBubble(CeoMessageType.SIMPLE_MESSAGE);
                } else if(notificationDTO.getNotificationGroupType() == 1) {
                    controller.showNextBubble(CeoMessageType.RATE_MESSAGE);
                } else if(notificationDTO.getNotificationGroupType() == 2) {
                    controller.showNextBubble(CeoMessageType.STORE_MESSAGE);
                } else if(notificationDTO.getNotificationGroupType() == 3){
                    controller.showNextBubble(CeoMessageType.OLD_INVITE_MESSAGE);
                }else if(notificationDTO.getNotificationGroupType() == 5){
                    controller.showNextBubble(CeoMessageType.INVITE_MESSAGE);
                }else if(notificationDTO.getNotificationGroupType() == 6){
                    controller.showNextBubble(CeoMessageType.UPDATE_VERSION);
                }else if(notificationDTO.getNotificationGroupType() == 7){
                    controller.showNextBubble(CeoMessageType.MANUAL_SALES_MESSAGE);
                }else if(notificationDTO.getNotificationGroupType() == 8){
                    controller.showNextBubble(CeoMessageType.NAVIGATE_OUT_APP);
                }else if(notificationDTO.getNotificationGroupType() == 9){
                    controller.showNextBubble(CeoMessageType.CLASSROOM_JOIN);
                }
            } else {
                // Without a notification the controller receives a null message type.
                controller.showNextBubble(null);
            }
        }
    }

    public void enableOkButton(){
        okButton.setEnabled(true);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(textContainer != null){
            // Drops the listener on detach, so the ScrollView no longer holds it and, through it,
            // this view.
            textContainer.setOnTouchListener(null);
        }
    }

    public int getInnerContentMeasuredHight(){
        // Sum of the current laid-out heights; both are 0 before the first layout pass.
        return buttonContainer.getHeight()+textContainer.getHeight();
    }


    public int getTextHeight() {
        return textHeight;
    }

    public boolean getIsTooBig(){
        return isTooBig;
    }
}
