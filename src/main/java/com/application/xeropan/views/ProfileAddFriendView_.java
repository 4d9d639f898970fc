/*
 * Builds a ProfileAddFriendView that inflates R.layout.view_profile_add_friend into itself, binds
 * the root, text, image, spinner and container fields, and then calls init. Constructors register
 * the instance with its own notifier through init_. onFinishInflate inflates the layout once and
 * fires the notifier, which calls onViewChanged. It also overrides bind and startPulseAnim so that
 * their superclass bodies run as tasks queued on the main thread. Those calls therefore return
 * before any view work is done.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileAddFriendView_ extends ProfileAddFriendView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflation when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileAddFriendView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // Registration goes to the current static notifier, so this instance's notifier is
        // installed just for that call and the previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Calls onFinishInflate immediately, so a view made in code is bound and initialised on
     * return.
     */
    public static ProfileAddFriendView build(Context context) {
        ProfileAddFriendView_ instance = new ProfileAddFriendView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the children directly under this view.
            inflate(getContext(), R.layout.view_profile_add_friend, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All five fields must be assigned before init, which sets isAfterViews and enables the
        // guarded methods.
        this.root = (ConstraintLayout) hasViews.internalFindViewById(R.id.root);
        this.text = (TextView) hasViews.internalFindViewById(R.id.text);
        this.addFriendImage = (ImageView) hasViews.internalFindViewById(R.id.addFriendImage);
        this.loadingView = (CircularProgressView) hasViews.internalFindViewById(R.id.loadingView);
        this.container = (FrameLayout) hasViews.internalFindViewById(R.id.container);
        init();
    }

    public static ProfileAddFriendView build(Context context, AttributeSet attrs) {
        ProfileAddFriendView_ instance = new ProfileAddFriendView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ProfileAddFriendView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProfileAddFriendView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProfileAddFriendView_ instance = new ProfileAddFriendView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileAddFriendView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProfileAddFriendView_ instance = new ProfileAddFriendView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ProfileAddFriendView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProfileAddFriendView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void bind(final com.application.xeropan.models.ProfileFriendVM profileFriendVM) {
        // Posts the superclass bind to the main thread with no delay. The work runs later even
        // when the caller is already on the main thread, so the view state does not change before
        // this returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileAddFriendView_.super.bind(profileFriendVM);
            }
        }, 0L);
    }

    @Override
    public void startPulseAnim() {
        // Also used when setLoading(false) and onChange start the pulse. The animation therefore
        // starts one queued task after the visibility changes that triggered it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileAddFriendView_.super.startPulseAnim();
            }
        }, 0L);
    }

}
