/*
 * Binds LessonCrossReferenceItemView to its layout. The constructors inject the application
 * instance. onFinishInflate inflates view_lesson_cross_reference_list_item once and fires the
 * notifier, and onViewChanged assigns the six child views that bind uses. The build factories run
 * this sequence for rows created in code. bind must not be called on a row before onFinishInflate
 * has run, or its child fields are still null.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonCrossReferenceItemView_ extends LessonCrossReferenceItemView implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Guards against a second inflation when both build() and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public LessonCrossReferenceItemView_(Context context)
    {
        super(context);
        init_();
    }

    public LessonCrossReferenceItemView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public LessonCrossReferenceItemView_(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init_();
    }

    public LessonCrossReferenceItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Makes this view's notifier current just long enough to register the listener and inject
        // app, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    public static LessonCrossReferenceItemView build(Context context)
    {
        LessonCrossReferenceItemView_ instance = new LessonCrossReferenceItemView_(context);
        // Rows made in code get no inflation callback, so it is invoked here before the row is
        // returned.
        instance.onFinishInflate();
        return instance;
    }

    public static LessonCrossReferenceItemView build(Context context, AttributeSet attrs)
    {
        LessonCrossReferenceItemView_ instance = new LessonCrossReferenceItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LessonCrossReferenceItemView build(Context context, AttributeSet attrs, int defStyle)
    {
        LessonCrossReferenceItemView_ instance = new LessonCrossReferenceItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LessonCrossReferenceItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        LessonCrossReferenceItemView_ instance = new LessonCrossReferenceItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as parent attaches the layout's children here, so the
            // lookups in onViewChanged find them.
            inflate(getContext(), R.layout.view_lesson_cross_reference_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = ((TextView) hasViews.internalFindViewById(R.id.text));
        coinValue = ((TextView) hasViews.internalFindViewById(R.id.coinValue));
        lock = ((ImageView) hasViews.internalFindViewById(R.id.lock));
        play = ((ImageView) hasViews.internalFindViewById(R.id.play));
        coinIcon = ((ImageView) hasViews.internalFindViewById(R.id.coinIcon));
        // No init() follows these lookups; the row shows no content until bind is called.
        coinContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.coinContainer));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong type fails at the caller's assignment and an unknown id yields
        // null.
        return (T) findViewById(id);
    }

}
