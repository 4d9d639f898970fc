/*
 * Shows a dismissible card that offers to resume the last learned lesson and greets the user by
 * name in its header. The subclass with the trailing underscore binds the child views and the
 * application, then calls init, which wires the continue button and a swipe-to-dismiss listener on
 * the root. Every user action goes to the single ContinueLastLessonCallback set by the host. The
 * button reports onContinue, and a swipe or the close icon reports onDismiss, the close icon only
 * after a fade-out. The callback is read when an action fires, so it may be set before or after
 * init, and clear detaches it.
 */
package com.application.xeropan.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.SwipeDismissTouchListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_continue_with_last_learned_lesson)
public class ContinueWithLastLearnedLessonView extends FrameLayout {

    @ViewById protected TextView continueHeaderText;
    @ViewById protected ConstraintLayout continueRoot;
    @ViewById protected CardView continueCard;
    @ViewById protected UxMainButtonView continueButton;

    @App protected XeropanApplication app;

    /**
     * Host listener, null until setContinueLastLessonCallback is called and null again after
     * clear; while it is null, button clicks, swipes and finished fades report nothing.
     */
    private ContinueLastLessonCallback callback;

    public ContinueWithLastLearnedLessonView(Context context) {
        super(context);
    }

    public ContinueWithLastLearnedLessonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinueWithLastLearnedLessonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContinueWithLastLearnedLessonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs once the child views are bound. app.getUser_2() must return a user here because its name
     * is formatted into the header title.
     */
    @SuppressLint("ClickableViewAccessibility")
    @AfterViews
    protected void init() {
        continueHeaderText.setText(StringUtils.parseEmoji(getResources().getString(R.string.continue_last_learned_lesson_title, app.getUser_2().getName())));

        // With no callback set, the click does nothing at all, not even analytics. Tracking errors
        // are caught and printed so that onContinue still runs.
        continueButton.bind(view -> {
            if (callback!= null) {
                if (getContext() != null) {
                    try {
                        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.CONTINUE_LEARNING_YES);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.onContinue();
            }
        });

        ViewGroup continueRoot = this.continueRoot;
        // canDismiss always returns true, so any swipe the listener recognises reports onDismiss
        // directly, with no analytics event and without the fade that the close icon uses.
        continueRoot.setOnTouchListener(new SwipeDismissTouchListener(continueRoot, null, new SwipeDismissTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(Object token) {
                return true;
            }

            @Override
            public void onDismiss(View view, Object token) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        }));
    }

    /**
     * Reports onDismiss only when the fade ends. If clear ran meanwhile, the callback is null and
     * nothing is reported. Does nothing when the root was never bound.
     */
    private void hideAndRemove(){
        if (continueRoot != null) {
            AnimationHelper.alphaFadeOutAnimation(continueRoot, new AnimationHelper.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    if (continueRoot != null && callback != null) {
                        callback.onDismiss();
                    }
                }
            });
        }
    }

    public void setContinueLastLessonCallback(ContinueLastLessonCallback callback) {
        this.callback = callback;
    }

    /**
     * CONTINUE_LEARNING_NO is tracked before the fade starts, so it is logged even when no
     * callback is set.
     */
    @Click(R.id.continueCloseIconContainer)
    protected void onCloseClick(){
        if (getContext() != null) {
            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.CONTINUE_LEARNING_NO);
        }
        hideAndRemove();
    }

    /**
     * Drops the callback and the button listener and empties the root, so the card stops reporting
     * actions, and a fade already running ends silently. The view stays attached to its parent.
     */
    public void clear(){
        callback = null;

        if (continueButton != null) {
            continueButton.bind(null);
        }

        if (continueRoot != null) {
            continueRoot.removeAllViews();
        }
    }

    /**
     * onContinue fires when the user accepts. onDismiss fires after a swipe or once the close
     * fade-out completes.
     */
    public interface ContinueLastLessonCallback {
        void onContinue();
        void onDismiss();
    }
}
