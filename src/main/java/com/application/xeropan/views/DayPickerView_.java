/*
 * Adds layout wiring to DayPickerView. Each constructor registers this object as the listener of
 * its own OnViewChangedNotifier. The first onFinishInflate inflates view_day_picker into this view
 * and fires that notifier. onViewChanged then collects the seven day TextViews, wires their
 * clicks, and only after that calls init, which needs the views. The build factories call
 * onFinishInflate themselves, since a view created in code gets no such call from an inflater.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DayPickerView_
    extends DayPickerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when both an inflater and build call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DayPickerView_(Context context) {
        super(context);
        init_();
    }

    public DayPickerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DayPickerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // Makes this view's notifier the current one only for the registration, so the listener
        // lands on it. The previous notifier is then restored, leaving any enclosing setup as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are added to this view, which is passed as their parent.
            inflate(getContext(), R.layout.view_day_picker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static DayPickerView build(Context context) {
        DayPickerView_ instance = new DayPickerView_(context);
        // Runs inflation and view wiring right away, so the returned view is ready to bind.
        instance.onFinishInflate();
        return instance;
    }

    public static DayPickerView build(Context context, AttributeSet attrs) {
        DayPickerView_ instance = new DayPickerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DayPickerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DayPickerView_ instance = new DayPickerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the result is used.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        TextView textView0;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;
        TextView textView6;
        // Only views that were found are added, in Monday to Sunday order, so an absent id
        // shortens the list instead of inserting null.
        List<TextView> listTextViews = new ArrayList<TextView>();
        textView0 = ((TextView) hasViews.internalFindViewById(R.id.monday));
        textView1 = ((TextView) hasViews.internalFindViewById(R.id.tuesday));
        textView2 = ((TextView) hasViews.internalFindViewById(R.id.wednesday));
        textView3 = ((TextView) hasViews.internalFindViewById(R.id.thursday));
        textView4 = ((TextView) hasViews.internalFindViewById(R.id.friday));
        textView5 = ((TextView) hasViews.internalFindViewById(R.id.saturday));
        textView6 = ((TextView) hasViews.internalFindViewById(R.id.sunday));
        if ((textView0 != null)) {
            listTextViews.add(textView0);
        }
        if ((textView1 != null)) {
            listTextViews.add(textView1);
        }
        if ((textView2 != null)) {
            listTextViews.add(textView2);
        }
        if ((textView3 != null)) {
            listTextViews.add(textView3);
        }
        if ((textView4 != null)) {
            listTextViews.add(textView4);
        }
        if ((textView5 != null)) {
            listTextViews.add(textView5);
        }
        if ((textView6 != null)) {
            listTextViews.add(textView6);
        }
        // Click wiring comes first. init then resets every day to false and styles each view,
        // which needs the views in place.
        setTextOnClickListeners(listTextViews);
        init();
    }

}
