/*
 * Subclass of TimePickerView that inflates view_time_picker into itself, assigns the recycler,
 * root, gradient, gap and shadow views, and then runs the superclass init. Construction registers
 * the view for binding. The first onFinishInflate, whether from a build factory or from the
 * framework after XML inflation, inflates and binds, so init sees every field set.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimePickerView_ extends TimePickerView
        implements HasViews, OnViewChangedListener {
    /**
     * Prevents a second inflation into the same view.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();
    
    public TimePickerView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because a view built in code gets no framework call that would
     * inflate it.
     */
    public static TimePickerView build(Context context) {
        TimePickerView_ instance = new TimePickerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Briefly installs this view's notifier to register on it, then restores the notifier that
        // was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_time_picker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        startGradient = ((LinearLayout) hasViews.internalFindViewById(R.id.startGradient));
        endGradient = ((LinearLayout) hasViews.internalFindViewById(R.id.endGradient));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        // These views are assigned without a cast, so the types of their fields decide the type
        // that is looked up.
        startGradientGap = hasViews.internalFindViewById(R.id.startGradientGap);
        endGradientGap = hasViews.internalFindViewById(R.id.endGradientGap);
        startGradientShadow = hasViews.internalFindViewById(R.id.startGradientShadow);
        endGradientShadow = hasViews.internalFindViewById(R.id.endGradientShadow);
        // init runs only after all eight fields are assigned, and only on the first
        // onFinishInflate, because later calls never reach this method.
        init();
    }

    public static TimePickerView build(Context context, AttributeSet attrs) {
        TimePickerView_ instance = new TimePickerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TimePickerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TimePickerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TimePickerView_ instance = new TimePickerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public TimePickerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A field whose type differs from the view in the layout fails when it is
        // assigned.
        return (T) findViewById(id);
    }

}
