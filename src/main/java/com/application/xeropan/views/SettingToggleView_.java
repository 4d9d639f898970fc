/*
 * Wires up the toggle row the same way. The constructors register the view with a private
 * notifier, and onFinishInflate inflates view_setting_toggle once and then binds the icon, name,
 * switch and root fields by id. Rows made in code must come from a build method, which triggers
 * that inflation; a bare constructor leaves the fields null.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingToggleView_ extends SettingToggleView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation of view_setting_toggle if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingToggleView_(Context context) {
        super(context);
        init_();
    }

    public SettingToggleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SettingToggleView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SettingToggleView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Registration reaches onViewChangedNotifier_ because it is the static current notifier for
     * that one call; whatever was current before is then put back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Each build overload runs the matching constructor and then onFinishInflate, so the returned
     * row already holds its views.
     */
    public static SettingToggleView build(Context context) {
        SettingToggleView_ view = new SettingToggleView_(context);
        view.onFinishInflate();
        return view;
    }

    public static SettingToggleView build(Context context, AttributeSet attrs) {
        SettingToggleView_ view = new SettingToggleView_(context, attrs);
        view.onFinishInflate();
        return view;
    }

    public static SettingToggleView build(Context context, AttributeSet attrs, int defStyle) {
        SettingToggleView_ view = new SettingToggleView_(context, attrs, defStyle);
        view.onFinishInflate();
        return view;
    }

    public static SettingToggleView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SettingToggleView_ view = new SettingToggleView_(context, attrs, defStyleAttr, defStyleRes);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children are inflated before notifyViewChanged because onViewChanged finds them with
            // findViewById.
            inflate(getContext(), R.layout.view_setting_toggle, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only these four views are bound, and a missing id leaves its field null.
        settingIcon = ((ImageView) hasViews.internalFindViewById(R.id.settingIcon));
        settingName = ((AppCompatTextView) hasViews.internalFindViewById(R.id.settingName));
        switchButton = ((SwitchCompat) hasViews.internalFindViewById(R.id.switchButton));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

}
