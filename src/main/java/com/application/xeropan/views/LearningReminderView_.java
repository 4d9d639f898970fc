/*
 * Wires LearningReminderView to its layout. The constructors inject a ResourceManager.
 * onFinishInflate inflates view_learning_reminder into this view once and fires the notifier, and
 * onViewChanged then binds each child by id before calling the parent's init(). The build
 * factories run that same sequence for views created in code rather than from XML. bind and
 * bindTimePickerWithDefaultTime are routed through UiThreadExecutor so that the parent's versions
 * run on the main thread. The parent's view fields stay null until onViewChanged has run, so
 * nothing that touches them may run earlier.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.models.dto.LearningReminderSettings;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LearningReminderView_
        extends LearningReminderView
        implements HasViews, OnViewChangedListener {

    /**
     * Private notifier that carries this view's onViewChanged callback; it is fired once, from
     * onFinishInflate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate so the layout is not inflated twice when both build() and
     * the framework call it.
     */
    private boolean alreadyInflated_ = false;

    public LearningReminderView_(Context context) {
        super(context);
        init_();
    }

    public LearningReminderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LearningReminderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }


    private void init_() {
        // Makes this view's notifier the current one so the registration below attaches to it, and
        // keeps the previous one to put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        resourceManager = ResourceManager_.getInstance_(getContext());
        // Restores the outer notifier so that views built around this one keep registering with
        // their own.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout with this view as parent, which adds its children under it; the
            // lookups in onViewChanged depend on that.
            LinearLayout.inflate(getContext(), R.layout.view_learning_reminder, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        weekendTimeToggle = (SwitchCompat) hasViews.internalFindViewById(R.id.weekendTimeToggle);
        dayPicker = (DayPickerView) hasViews.internalFindViewById(R.id.dayPicker);
        timePicker = (TimePickerView) hasViews.internalFindViewById(R.id.timePicker);
        weekendTimePicker = (TimePickerView) hasViews.internalFindViewById(R.id.weekendTimePicker);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        weekendTimePickerContainer = (LinearLayout) hasViews.internalFindViewById(R.id.weekendTimePickerContainer);
        settingName = (TextView) hasViews.internalFindViewById(R.id.settingName);
        reminderTitle = (TextView) hasViews.internalFindViewById(R.id.reminderTitle);
        reminderSubTitle = (TextView) hasViews.internalFindViewById(R.id.reminderSubTitle);
        switchContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.switchContainer);
        textContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.textContainer);
        weekendTimeToggleContainer = (LinearLayout) hasViews.internalFindViewById(R.id.weekendTimeToggleContainer);
        learningReminderDivider = (FrameLayout) hasViews.internalFindViewById(R.id.learningReminderDivider);
        clickTrap = hasViews.internalFindViewById(R.id.clickTrap);
        // init() runs last because it relies on the fields just assigned; a lookup whose id is
        // absent from the layout leaves its field null.
        init();
    }

    public static LearningReminderView build(Context context) {
        LearningReminderView_ view = new LearningReminderView_(context);
        // A view made in code gets no inflation callback from the framework, so this call inflates
        // and binds the children before the view is returned.
        view.onFinishInflate();
        return view;
    }

    public static LearningReminderView build(Context context, AttributeSet attrs) {
        LearningReminderView_ view = new LearningReminderView_(context, attrs);
        view.onFinishInflate();
        return view;
    }

    public static LearningReminderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LearningReminderView_ view = new LearningReminderView_(context, attrs, defStyleAttr);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void bind(final LearningReminderSettings learningReminderSettings, final boolean notificationsEnabled) {
        // Queues the call for the main thread with an empty id and no delay, so the parent's bind
        // runs there rather than on the caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LearningReminderView_.super.bind(learningReminderSettings, notificationsEnabled);
            }
        }, 0);
    }

    @Override
    public void bindTimePickerWithDefaultTime() {
        // Same hand-off as bind, so the parent's default-time setup also runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LearningReminderView_.super.bindTimePickerWithDefaultTime();
            }
        }, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type than the caller expects fails with
        // ClassCastException at the caller's assignment, and an unknown id returns null.
        return (T) findViewById(id);
    }
}
