/*
 * Subclass that inflates the button layout into itself and binds buttonRoot and buttonTitle by id.
 * Constructors register the instance on its own view-change notifier. onFinishInflate inflates
 * once and notifies, and the build methods call onFinishInflate for instances made in code.
 * setClickEnable is overridden so the parent's version runs as a task queued on the main thread
 * rather than inline.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactInviteFriendButton_ extends ContactInviteFriendButton implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactInviteFriendButton_(Context context) {
        super(context);
        init_();
    }

    public static ContactInviteFriendButton build(Context context) {
        ContactInviteFriendButton_ instance = new ContactInviteFriendButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Registers this view on its own notifier and then restores the previous one, so other views
     * do not pick up this listener.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Inflation is guarded by the flag so it happens only once, even when both build and the
     * framework call this method.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_contact_invite_friend_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ContactInviteFriendButton build(Context context, AttributeSet attrs) {
        ContactInviteFriendButton_ instance = new ContactInviteFriendButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ContactInviteFriendButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ContactInviteFriendButton build(Context context, AttributeSet attrs, int defStyleAttr) {
        ContactInviteFriendButton_ instance = new ContactInviteFriendButton_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactInviteFriendButton build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ContactInviteFriendButton_ instance = new ContactInviteFriendButton_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ContactInviteFriendButton_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ContactInviteFriendButton_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Unlike the header and item views, no init step follows, so bind and the setters rely only on
     * these two fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        buttonRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.buttonRoot);
        buttonTitle = (AppCompatTextView) hasViews.internalFindViewById(R.id.buttonTitle);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Queues the parent's setClickEnable through UiThreadExecutor with zero delay and an empty id.
     * This lets it be called from a background thread. The change is applied after the current
     * main-thread work finishes, not at the moment of the call.
     */
    @Override
    public void setClickEnable(final boolean enable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactInviteFriendButton_.super.setClickEnable(enable);
            }
        }, 0L);
    }
}
