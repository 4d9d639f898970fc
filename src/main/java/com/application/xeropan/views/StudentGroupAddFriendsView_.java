/*
 * Inflates the add-friends layout into this view, binds the button, its text and the root layout,
 * and then runs the parent's init(). Each constructor calls init_, which registers this instance
 * on its private notifier and sets the application object. onFinishInflate inflates once and
 * notifies, which leads to onViewChanged and then init(). The build methods construct the view and
 * call onFinishInflate directly for views created in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentGroupAddFriendsView_
      extends StudentGroupAddFriendsView
      implements HasViews, OnViewChangedListener
{

    /**
     * Ensures inflation, view binding and the parent's init() run at most once per instance.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds this instance's registration; notifyViewChanged on it runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StudentGroupAddFriendsView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Code-created views do not get onFinishInflate from the framework, so it is called here
     * before the view is returned.
     */
    public static StudentGroupAddFriendsView build(Context context) {
        StudentGroupAddFriendsView_ instance = new StudentGroupAddFriendsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The register call targets the current static notifier, so this instance's notifier is
        // swapped in and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before inflation because init() immediately calls app.getUser_2().
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_student_group_add_friends, this);
            // Binding must follow inflate, since the children with these ids exist only after it.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        addFriendOnStudentGroup = (ProfileAddFriendView) hasViews.internalFindViewById(R.id.addFriendOnStudentGroup);
        addFriendOnStudentGroupText = (TextView) hasViews.internalFindViewById(R.id.addFriendOnStudentGroupText);
        root = (ConstraintLayout) hasViews.internalFindViewById(R.id.root);
        // Runs after all three fields are assigned, because init() and the state setters use them.
        init();
    }

    public static StudentGroupAddFriendsView build(Context context, AttributeSet attrs) {
        StudentGroupAddFriendsView_ instance = new StudentGroupAddFriendsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public StudentGroupAddFriendsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static StudentGroupAddFriendsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        StudentGroupAddFriendsView_ instance = new StudentGroupAddFriendsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public StudentGroupAddFriendsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
