/*
 * Generated subclass that inflates view_ux_dialog_simple_item into UxDialogSimpleItemView and
 * binds its textView and icon fields. Each constructor registers the instance with a private
 * notifier. onFinishInflate inflates the layout once and then fires that notifier, so
 * onViewChanged assigns the fields only after the child views exist. The static build methods
 * create the view and call onFinishInflate directly, which is needed when the view is created in
 * code rather than inflated from XML.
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

public final class UxDialogSimpleItemView_
        extends UxDialogSimpleItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps onFinishInflate from inflating the layout a second time when both build and the
     * framework call it.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance, fired once after inflation to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UxDialogSimpleItemView_(Context context) {
        super(context);
        init_();
    }

    public UxDialogSimpleItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static UxDialogSimpleItemView build(Context context, AttributeSet attrs) {
        UxDialogSimpleItemView_ instance = new UxDialogSimpleItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UxDialogSimpleItemView build(Context context) {
        UxDialogSimpleItemView_ instance = new UxDialogSimpleItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public UxDialogSimpleItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static UxDialogSimpleItemView build(
            Context context, AttributeSet attrs, int defStyleAttr) {
        UxDialogSimpleItemView_ instance = new UxDialogSimpleItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public UxDialogSimpleItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static UxDialogSimpleItemView build(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UxDialogSimpleItemView_ instance = new UxDialogSimpleItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier for the static registration and then restores the
        // previous one, so notifiers of enclosing views are not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ux_dialog_simple_item, this);
            // Must come after inflate, because onViewChanged looks the children up by id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass's onFinishInflate runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout declares textView as a TextView and icon as an ImageView,
        // and a mismatch throws here.
        textView = (TextView) hasViews.internalFindViewById(R.id.textView);
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks the id up in this view's hierarchy, which holds the inflated layout.
        return findViewById(id);
    }
}
