/*
 * Inflates the view_setting layout into a SettingLinkView and fills its view fields by id, so the
 * bind methods find their views. The constructors register the row with its own
 * OnViewChangedNotifier. onFinishInflate then inflates once and fires that notifier, which calls
 * onViewChanged to look up each view. The build methods are for rows made in code, where the
 * framework never calls onFinishInflate.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingLinkView_ extends SettingLinkView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so later calls do not add the layout's children a second
     * time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingLinkView_(Context context) {
        super(context);
        init_();
    }

    public SettingLinkView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SettingLinkView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SettingLinkView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * The static current notifier is swapped for this view's own one only while registering and
     * then restored, so the registration lands on onViewChangedNotifier_ and leaves any outer
     * notifier unchanged.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Calls onFinishInflate itself because a view built in code gets no inflation callback;
     * without it every view field stays null and bindLink fails.
     */
    public static SettingLinkView build(Context context) {
        SettingLinkView_ view = new SettingLinkView_(context);
        view.onFinishInflate();
        return view;
    }

    public static SettingLinkView build(Context context, AttributeSet attrs) {
        SettingLinkView_ view = new SettingLinkView_(context, attrs);
        view.onFinishInflate();
        return view;
    }

    public static SettingLinkView build(Context context, AttributeSet attrs, int defStyle) {
        SettingLinkView_ view = new SettingLinkView_(context, attrs, defStyle);
        view.onFinishInflate();
        return view;
    }

    public static SettingLinkView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SettingLinkView_ view = new SettingLinkView_(context, attrs, defStyleAttr, defStyleRes);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are added to this row, and the notifier binds the fields before
            // super.onFinishInflate runs.
            inflate(getContext(), R.layout.view_setting, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is not in the inflated layout, and that field then
        // stays null.
        settingIcon = ((ImageView) hasViews.internalFindViewById(R.id.settingIcon));
        settingName = ((AppCompatTextView) hasViews.internalFindViewById(R.id.settingName));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        additionalCoinContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.additionalCoinContainer));
        pipeContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.pipeContainer));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        rippleView = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.rippleView));
        dotImageView = ((ImageView) hasViews.internalFindViewById(R.id.dotImageView));
        textLabel = ((TextView) hasViews.internalFindViewById(R.id.textLabel));
        subLabelContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.subLabelContainer));
        subLabel = ((TextView) hasViews.internalFindViewById(R.id.subLabel));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails at the caller's own cast with
        // ClassCastException.
        return (T)findViewById(id);
    }

}
