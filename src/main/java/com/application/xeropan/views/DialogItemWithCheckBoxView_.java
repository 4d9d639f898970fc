/*
 * Wires DialogItemWithCheckBoxView to its layout. The constructors register this view with its own
 * change notifier. The first onFinishInflate inflates dialog_with_check_box_item_view into the
 * view and notifies, which fills checkBoxTitle, checkBox and titleDivider. Until then those fields
 * are null, so bind and the other methods must wait for inflation. The build factories run
 * onFinishInflate right after construction, for views made in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialogItemWithCheckBoxView_ extends DialogItemWithCheckBoxView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflation so that a later onFinishInflate call skips inflating.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DialogItemWithCheckBoxView_(Context context) {
        super(context);
        init_();
    }

    public DialogItemWithCheckBoxView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DialogItemWithCheckBoxView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DialogItemWithCheckBoxView_(Context context, AttributeSet attrs,
                                       int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Swaps in this view's notifier only for the registration, then puts the earlier one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.dialog_with_check_box_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    public static DialogItemWithCheckBoxView build(Context context) {
        DialogItemWithCheckBoxView_ instance = new DialogItemWithCheckBoxView_(context);
        // The view returned here already has its child fields assigned.
        instance.onFinishInflate();
        return instance;
    }

    public static DialogItemWithCheckBoxView build(Context context, AttributeSet attrs) {
        DialogItemWithCheckBoxView_ instance = new DialogItemWithCheckBoxView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DialogItemWithCheckBoxView build(Context context, AttributeSet attrs, int defStyle) {
        DialogItemWithCheckBoxView_ instance = new DialogItemWithCheckBoxView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DialogItemWithCheckBoxView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DialogItemWithCheckBoxView_ instance = new DialogItemWithCheckBoxView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's T must match the found view's real type.
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // Each field takes whatever the lookup returns, which is null when the layout has no view
        // with that id.
        this.titleDivider = ((View) hasViews.internalFindViewById(R.id.titleDivider));
        this.checkBoxTitle = ((TextView) hasViews.internalFindViewById(R.id.checkBoxTitle));
        this.checkBox = ((AppCompatCheckBox) hasViews.internalFindViewById(R.id.checkBox));
    }

}
