/*
 * Builds a circular friend icon view by inflating its layout into itself once, then looking up its
 * picture, level container and level text children and handing control to the superclass's init().
 * Each constructor registers the instance with its own OnViewChangedNotifier; onFinishInflate
 * inflates the layout and fires that notifier, which calls onViewChanged to assign the child
 * fields. The static build methods construct an instance and call onFinishInflate directly, so
 * views made in code get their children the same way as views inflated from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.pkmmte.view.CircularImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFriendCircleIcon_
    extends ProfileFriendCircleIcon
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so a second call does not inflate the layout into this view
     * again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileFriendCircleIcon_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code is never finished by an XML inflater, so build calls onFinishInflate
     * itself to add the children and set the fields.
     */
    public static ProfileFriendCircleIcon build(Context context) {
        ProfileFriendCircleIcon_ instance = new ProfileFriendCircleIcon_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Makes this instance's notifier the current one just long enough for
     * registerOnViewChangedListener to attach this view to it, then restores the previous notifier
     * so other views being set up are not affected.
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
            // Inflates with this view as the parent, so the layout's children are added into it;
            // the field lookup in onViewChanged depends on this having run.
            LinearLayout.inflate(getContext(), R.layout.view_profile_friend_circle_icon, this);
            onViewChangedNotifier_.notifyViewChanged(this);
    }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast inside internalFindViewById is unchecked, so if the layout's view with this id
        // has another type, the ClassCastException surfaces here.
        circlePicture = ((CircularImageView) hasViews.internalFindViewById(R.id.circlePicture));
        lessonLevelContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.lessonLevelContainer));
        lessonLevel = ((TextView) hasViews.internalFindViewById(R.id.lessonLevel));
        // Runs only after all three fields are set, so init() can use them.
        init();
    }

    public static ProfileFriendCircleIcon build(Context context, AttributeSet attrs) {
        ProfileFriendCircleIcon_ instance = new ProfileFriendCircleIcon_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ProfileFriendCircleIcon_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProfileFriendCircleIcon build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProfileFriendCircleIcon_ instance = new ProfileFriendCircleIcon_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileFriendCircleIcon build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProfileFriendCircleIcon_ instance = new ProfileFriendCircleIcon_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ProfileFriendCircleIcon_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProfileFriendCircleIcon_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
