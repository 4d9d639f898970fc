/*
 * Wires up CompareTableItemView by inflating view_compare_table_item into it and binding its
 * title, containers, pipes and divider. Constructors call init_, which registers this view on its
 * own notifier and fetches the ResourceManager_ instance, so resourceManager is set before
 * inflation. The first onFinishInflate inflates the layout and notifies, and onViewChanged assigns
 * the seven view fields that bind depends on. The build overloads add an immediate
 * onFinishInflate, so rows built in code can be bound as soon as they are returned.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompareTableItemView_
    extends CompareTableItemView
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against a second inflation when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    public CompareTableItemView_(Context context) {
        super(context);
        init_();
    }

    public static CompareTableItemView build(Context context) {
        CompareTableItemView_ instance = new CompareTableItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fetched during construction, so bind can use resourceManager without a null check once
        // the views are bound.
        resourceManager = ResourceManager_.getInstance_(getContext());
        // Restores the previous notifier so construction leaves outer registration untouched.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.view_compare_table_item, this);
            // Calls onViewChanged with the newly inflated children in place.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // title is looked up first; bind tests only title, so the other six lookups must succeed
        // whenever it does or bind will fail on them.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        textContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.textContainer));
        detailContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.detailContainer));
        proPipeContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.proPipeContainer));
        basePipe = ((ImageView) hasViews.internalFindViewById(R.id.basePipe));
        proPipe = ((ImageView) hasViews.internalFindViewById(R.id.proPipe));
        // divider is used as a plain View, so no cast is needed.
        divider = hasViews.internalFindViewById(R.id.divider);
    }

    public static CompareTableItemView build(Context context, AttributeSet attrs) {
        CompareTableItemView_ instance = new CompareTableItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public CompareTableItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CompareTableItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompareTableItemView_ instance = new CompareTableItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompareTableItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompareTableItemView_ instance = new CompareTableItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public CompareTableItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompareTableItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a missing id gives null.
        return (T) findViewById(id);
    }

}
