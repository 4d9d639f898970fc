/*
 * Subclass of TimePickerNumberView that inflates view_time_picker_number into itself, binds
 * numberView, and sends taps on numberRoot to numberRootClicked. Construction registers the view
 * for binding. The first onFinishInflate, called by a build factory or by the framework after XML
 * inflation, inflates the layout and does the binding.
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

public final class TimePickerNumberView_ extends TimePickerNumberView
        implements HasViews, OnViewChangedListener {
    /**
     * Limits inflating and binding to the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();
    
    public TimePickerNumberView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate so a view built in code is bound and clickable before bind is used.
     */
    public static TimePickerNumberView build(Context context) {
        TimePickerNumberView_ instance = new TimePickerNumberView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to this view's notifier while it is installed, and the earlier
        // notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_time_picker_number, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        numberView = ((TextView) hasViews.internalFindViewById(R.id.numberView));
        // Only a view with id numberRoot gets the listener. If the layout has none, taps never
        // reach the controller.
        View numberRoot = hasViews.internalFindViewById(R.id.numberRoot);
        if (numberRoot!= null) {
            numberRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TimePickerNumberView_.this.numberRootClicked();
                }
            });
        }
    }

    public static TimePickerNumberView build(Context context, AttributeSet attrs) {
        TimePickerNumberView_ instance = new TimePickerNumberView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TimePickerNumberView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TimePickerNumberView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TimePickerNumberView_ instance = new TimePickerNumberView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public TimePickerNumberView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the type the caller expects. A mismatch fails at the assignment.
        return (T) findViewById(id);
    }

}
