/*
 * AndroidAnnotations subclass of ProfileImageView that inflates view_profile_image into itself and
 * binds its single image field. The constructors register the view with a private notifier. When
 * build or the framework calls onFinishInflate, it inflates the layout once and makes the notifier
 * call onViewChanged.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileImageView_
    extends ProfileImageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even if onFinishInflate runs from both build and
     * layout inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileImageView_(Context context) {
        super(context);
        init_();
    }

    public static ProfileImageView build(Context context) {
        ProfileImageView_ instance = new ProfileImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps in this view's notifier only long enough to register the listener, then restores the
     * previous one.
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
            inflate(getContext(), R.layout.view_profile_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ProfileImageView build(Context context, AttributeSet attrs) {
        ProfileImageView_ instance = new ProfileImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ProfileImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProfileImageView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProfileImageView_ instance = new ProfileImageView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ProfileImageView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller.
     */
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * profileImageView stays null until onFinishInflate has inflated the layout and this callback
     * has run.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        profileImageView = ((ImageView) hasViews.internalFindViewById(R.id.profileImageView));
    }

}
