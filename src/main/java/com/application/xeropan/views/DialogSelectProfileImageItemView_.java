/*
 * Attaches DialogSelectProfileImageItemView to view_select_profile_image_item. Each constructor
 * registers the view as the listener of a private notifier. The first onFinishInflate inflates the
 * layout into this view and notifies, so onViewChanged assigns the name field. bind and
 * bindForMessageFileChooserSource write to that field, so they must run only after inflation. The
 * static build methods construct and inflate in one step.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialogSelectProfileImageItemView_ extends DialogSelectProfileImageItemView implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is called both by an inflater and by build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DialogSelectProfileImageItemView_(Context context) {
        super(context);
        init_();
    }

    public DialogSelectProfileImageItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DialogSelectProfileImageItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DialogSelectProfileImageItemView_(Context context, AttributeSet attrs,
                                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // The previous notifier is restored right after registering, so only this view's notifier
        // holds the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children go into this FrameLayout, which is passed as their parent.
            inflate(getContext(), R.layout.view_select_profile_image_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static DialogSelectProfileImageItemView build(Context context) {
        DialogSelectProfileImageItemView_ instance = new DialogSelectProfileImageItemView_(context);
        // Calling onFinishInflate here makes a view built in code as ready as an inflated one.
        instance.onFinishInflate();
        return instance;
    }

    public static DialogSelectProfileImageItemView build(Context context, AttributeSet attrs) {
        DialogSelectProfileImageItemView_ instance = new DialogSelectProfileImageItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DialogSelectProfileImageItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DialogSelectProfileImageItemView_ instance = new DialogSelectProfileImageItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DialogSelectProfileImageItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DialogSelectProfileImageItemView_ instance = new DialogSelectProfileImageItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast hands back the found view as whatever type the caller expects.
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // name stays null if the layout has no view with this id.
        this.name = ((TextView) hasViews.internalFindViewById(R.id.name));
    }

}
