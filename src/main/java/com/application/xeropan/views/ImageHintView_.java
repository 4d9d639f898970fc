/*
 * ImageHintView subclass that builds its content from view_image_hint and binds the imageHintIcon
 * and imageHintText fields by id. Each constructor registers this view on its private notifier.
 * The first onFinishInflate inflates the layout and fires the notifier, whose onViewChanged fills
 * the two fields. build calls onFinishInflate itself; for views inflated from XML, the framework
 * calls it. Until then, both fields are null.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageHintView_ extends ImageHintView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice when onFinishInflate is reached again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageHintView_(Context context) {
        super(context);
        init_();
    }

    public static ImageHintView build(Context context) {
        ImageHintView_ instance = new ImageHintView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This view's notifier is current only while this view registers as its listener; the
        // previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            LinearLayout.inflate(getContext(), R.layout.view_image_hint, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, even when the inflation block is
        // skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the parent's fields from the inflated layout. A cast fails if an id refers to a
        // view of another type.
        imageHintIcon = ((ImageView) hasViews.internalFindViewById(R.id.imageHintIcon));
        imageHintText = ((TextView) hasViews.internalFindViewById(R.id.imageHintText));
    }

    public static ImageHintView build(Context context, AttributeSet attrs) {
        ImageHintView_ instance = new ImageHintView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ImageHintView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ImageHintView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ImageHintView_ instance = new ImageHintView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ImageHintView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ImageHintView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ImageHintView_ instance = new ImageHintView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ImageHintView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Unchecked cast chosen by the caller's expected type, so a wrong type fails only where the
     * result is used.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
