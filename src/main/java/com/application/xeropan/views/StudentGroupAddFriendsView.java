/*
 * Shows an add-friends button that can open the contacts screen only when the current user has no
 * pending authentication. Otherwise the view is dimmed to half opacity, shows inactive text, and
 * ignores clicks. While attached to a window it listens on ServiceBus, and a successful
 * LoginAttemptEvent turns it active. The application object and child views are injected before
 * init() runs.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LoginAttemptEvent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_student_group_add_friends)
public class StudentGroupAddFriendsView extends ConstraintLayout {
    @App
    protected XeropanApplication app;

    @ViewById
    protected ProfileAddFriendView addFriendOnStudentGroup;

    @ViewById
    protected TextView addFriendOnStudentGroupText;

    @ViewById
    protected ConstraintLayout root;

    /**
     * The click listener reads this flag at click time, so switching state never requires
     * replacing the listener.
     */
    protected boolean isClickable = true;

    public StudentGroupAddFriendsView(Context context) {
        super(context);
    }

    public StudentGroupAddFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentGroupAddFriendsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until both the button and its text are bound, so an early login event cannot
     * touch unbound views.
     */
    private void setAsActive() {
        if (addFriendOnStudentGroup != null && addFriendOnStudentGroupText != null) {
            isClickable = true;
            root.setAlpha(1.0f);
            addFriendOnStudentGroupText.setText(getResources().getText(R.string.AddFriendsView_add_friends_active));
            addFriendOnStudentGroup.setButtonEnabled(true);
        }
    }

    private void setAsInActive() {
        if (addFriendOnStudentGroup != null && addFriendOnStudentGroupText != null) {
            isClickable = false;
            root.setAlpha(0.5f);
            addFriendOnStudentGroupText.setText(getResources().getText(R.string.AddFriendsView_add_friends_inactive));
            addFriendOnStudentGroup.setButtonEnabled(false);
        }
    }

    /**
     * Runs after the child views are bound. shouldDisplayAuth returning true means the user starts
     * in the inactive state.
     */
    @AfterViews
    protected void init() {
        if (app.getUser_2().shouldDisplayAuth()) {
            setAsInActive();
        } else {
            setAsActive();
        }

        addFriendOnStudentGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickable) {
                    // NEW_TASK lets the activity start from a context that may not be an Activity.
                    // CLEAR_TOP brings an existing ContactsActivity forward by removing the
                    // activities above it.
                    ContactsActivity_.intent(getContext())
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .start();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering on attach and unregistering on detach means login events are received only
        // while the view is on screen.
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ServiceBus.unregister(this);
    }

    @Subscribe
    public void onLoginAttemptEvent(LoginAttemptEvent event) {
        if(event != null && event.getState() != null && event.getState().equals(LoginAttemptEvent.State.SUCCESS)) {
            setAsActive();
        }
    }
}
