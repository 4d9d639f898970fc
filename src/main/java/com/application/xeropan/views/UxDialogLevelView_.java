/*
 * Wires UxDialogLevelView to the view_ux_dialog_level layout. Each constructor registers the
 * instance on its own notifier. onFinishInflate inflates the layout into the view once and
 * notifies, which makes onViewChanged assign the level image, title and name views. Unlike the
 * other two views here, onViewChanged only assigns fields and calls no further setup method. The
 * build factories call onFinishInflate directly, because views made in code do not get that call
 * from inflation.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UxDialogLevelView_ extends UxDialogLevelView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public UxDialogLevelView_(Context context) {
        super(context);
        init_();
    }

    public UxDialogLevelView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UxDialogLevelView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UxDialogLevelView_(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // The static notifier is swapped only briefly so that registration goes to this instance's
        // one; the previous notifier is restored at once.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout a second time on a repeated onFinishInflate call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ux_dialog_level, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Returns the base type, but the instance is this subclass, with its children already inflated
     * and assigned.
     */
    public static UxDialogLevelView build(Context context) {
        UxDialogLevelView_ instance = new UxDialogLevelView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static UxDialogLevelView build(Context context, AttributeSet attrs) {
        UxDialogLevelView_ instance = new UxDialogLevelView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UxDialogLevelView build(Context context, AttributeSet attrs,
            int defStyleAttr) {
        UxDialogLevelView_ instance = new UxDialogLevelView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static UxDialogLevelView build(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        UxDialogLevelView_ instance = new UxDialogLevelView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout has no view with that id, and the field then stays
        // null.
        currentLevelImage = (ImageView) hasViews.internalFindViewById(R.id.currentLevelImage);
        levelTitle = (TextView) hasViews.internalFindViewById(R.id.levelTitle);
        levelName = (TextView) hasViews.internalFindViewById(R.id.levelName);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
