/*
 * Extends SectionEmptyView so that its child views come from R.layout.section_empty_view and are
 * bound before init() runs. Each constructor registers the instance as the listener of its own
 * notifier. onFinishInflate then inflates the layout once and fires that notifier, which calls
 * onViewChanged to look up label and sectionEmptyViewRoot and then call init(). The build
 * factories are for views created in code: they call onFinishInflate themselves, since the
 * framework calls it only for views inflated from XML.
 */
package com.application.xeropan.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SectionEmptyView_
    extends SectionEmptyView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice when both a build factory and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SectionEmptyView_(Context context) {
        super(context);
        init_();
    }

    public static SectionEmptyView build(Context context) {
        SectionEmptyView_ instance = new SectionEmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this view's own notifier is
        // swapped in, the view is registered on it, and the previous notifier is restored so outer
        // code is not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.section_empty_view, this);
            // Triggers onViewChanged on this view; label and sectionEmptyViewRoot stay null until
            // this call.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        label = ((TextView) hasViews.internalFindViewById(R.id.label));
        sectionEmptyViewRoot = ((LinearLayout) hasViews.internalFindViewById(R.id.sectionEmptyViewRoot));
        // init() runs only after both fields are assigned, so it can use them.
        init();
    }

    public static SectionEmptyView build(Context context, AttributeSet attrs) {
        SectionEmptyView_ instance = new SectionEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SectionEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SectionEmptyView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SectionEmptyView_ instance = new SectionEmptyView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SectionEmptyView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SectionEmptyView_ instance = new SectionEmptyView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public SectionEmptyView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SectionEmptyView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the view with that id, or a
        // ClassCastException appears where the result is used.
        return ((T) findViewById(id));
    }

}
