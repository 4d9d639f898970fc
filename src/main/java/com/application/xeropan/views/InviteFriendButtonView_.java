/*
 * Extends InviteFriendButtonView by inflating view_invite_friend_button into itself, looking up
 * its child views by id, storing them in the parent's fields and then calling init(). Each
 * constructor registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates
 * the layout and fires that notifier, which calls back onViewChanged. The build factories
 * construct an instance and call onFinishInflate directly, so views made in code have their
 * children ready. bind, setRightIcon and startButtonPulse hand the parent's implementation to
 * UiThreadExecutor so it runs on the main thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteFriendButtonView_
        extends InviteFriendButtonView
        implements HasViews, OnViewChangedListener
{

    /**
     * Lets onFinishInflate be reached both from build and from the framework after XML inflation
     * without inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InviteFriendButtonView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A plain constructor does not inflate anything, so code that creates the view itself should
     * use a build method to get populated child fields.
     */
    public static InviteFriendButtonView build(Context context) {
        InviteFriendButtonView_ instance = new InviteFriendButtonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Makes this instance's notifier the current one just long enough for
     * registerOnViewChangedListener to attach this view to it, then restores the previous one so
     * an enclosing component's registrations are not redirected here.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_invite_friend_button, this);
            // Fired only after inflate, so the children exist when onViewChanged looks them up.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeated ones that skip
        // inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type in the layout or a ClassCastException is thrown, and
        // an id absent from the layout leaves its field null.
        root = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.root));
        leftIcon = ((ImageView) hasViews.internalFindViewById(R.id.leftIcon));
        rightIconContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.rightIconContainer));
        rightIcon = ((ImageView) hasViews.internalFindViewById(R.id.rightIcon));
        buttonText = ((AutofitTextView) hasViews.internalFindViewById(R.id.buttonText));
        plusXcContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.plusXcContainer));
        plusXcImageContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.plusXcImageContainer));
        plusXcValue = ((AutofitTextView) hasViews.internalFindViewById(R.id.plusXcValue));
        plusXcImage = ((ImageView) hasViews.internalFindViewById(R.id.plusXcImage));
        // init runs only after every field above has been assigned, so it can use any of them.
        init();
    }

    public static InviteFriendButtonView build(Context context, AttributeSet attrs) {
        InviteFriendButtonView_ instance = new InviteFriendButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public InviteFriendButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static InviteFriendButtonView build(Context context, AttributeSet attrs, int defStyle) {
        InviteFriendButtonView_ instance = new InviteFriendButtonView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static InviteFriendButtonView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        InviteFriendButtonView_ instance = new InviteFriendButtonView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public InviteFriendButtonView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public InviteFriendButtonView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    @Override
    public void bind(Drawable iconLeft, String text, ButtonLeftIconType rightIconType, OnClickListener onClickListener) {
        // The parent bind runs inside this runnable, so a caller off the main thread may return
        // before the view has been updated.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                InviteFriendButtonView_.super.bind(iconLeft, text, rightIconType, onClickListener);
            }
        };

        String name = "";
        long delay = 0;
        // An empty task name and zero delay queue the call on the main thread with no extra wait.
        UiThreadExecutor.runTask(name, r, delay);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged to resolve each child from this view's own hierarchy.
        return findViewById(id);
    }

    @Override
    public void setRightIcon(Drawable iconRight) {
        // Same main-thread hand-off as bind, here for the right icon drawable.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                InviteFriendButtonView_.super.setRightIcon(iconRight);
            }
        };

        String name = "";
        long delay = 0;
        UiThreadExecutor.runTask(name, r, delay);
    }

    @Override
    public void startButtonPulse() {
        // The pulse starts on the main thread as well, so calling it from a background thread does
        // not touch views off that thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                InviteFriendButtonView_.super.startButtonPulse();
            }
        };

        String name = "";
        long delay = 0;
        UiThreadExecutor.runTask(name, r, delay);
    }

}
