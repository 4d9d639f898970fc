/*
 * Inflates view_settings_header into SettingsHeaderView and binds its fields. Each of the four
 * constructors registers the instance for view-change callbacks. onFinishInflate inflates the
 * layout once and notifies, and onViewChanged assigns root and headerText before calling init, so
 * init can style the header. The build methods construct an instance and call onFinishInflate
 * directly, so views made in code get inflated too.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsHeaderView_
    extends SettingsHeaderView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingsHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static SettingsHeaderView build(Context context) {
        SettingsHeaderView_ instance = new SettingsHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to this view's own notifier; the previous global notifier is put back
        // so an enclosing view's registrations are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Inflation runs at most once, even when both build and the layout inflater call
        // onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_settings_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "cast"
    })
    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        headerText = ((TextView) hasViews.internalFindViewById(R.id.headerText));
        // Called only after both fields are set; the attribute values it applies were already read
        // by the superclass constructor.
        init();
    }

    public static SettingsHeaderView build(Context context, AttributeSet attrs) {
        SettingsHeaderView_ instance = new SettingsHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SettingsHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SettingsHeaderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SettingsHeaderView_ instance = new SettingsHeaderView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public SettingsHeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static SettingsHeaderView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SettingsHeaderView_ instance = new SettingsHeaderView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The four-argument super constructor exists only from Lollipop, matching the TargetApi on the
     * superclass constructor.
     */
    public SettingsHeaderView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong type surfaces as ClassCastException at the caller's assignment.
        return ((T) findViewById(id));
    }

}
