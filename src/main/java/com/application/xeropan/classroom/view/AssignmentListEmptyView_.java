/*
 * Subclass of AssignmentListEmptyView that fills itself from R.layout.assignment_list_empty_view
 * and binds titleLabel and descriptionLabel. Each constructor registers the view with its own
 * notifier. onFinishInflate inflates the layout once and fires that notifier, whose callback looks
 * up the labels. The static build methods call onFinishInflate immediately, so views made in code
 * get their children just as XML-inflated ones do.
 */
package com.application.xeropan.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssignmentListEmptyView_
    extends AssignmentListEmptyView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation if onFinishInflate is called again, for example by the framework
     * after a build call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AssignmentListEmptyView_(Context context) {
        super(context);
        init_();
    }

    public static AssignmentListEmptyView build(Context context) {
        AssignmentListEmptyView_ instance = new AssignmentListEmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Makes this view's notifier the current one just long enough to register this view on it,
     * then restores the previous notifier so any outer view being set up keeps its own.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout must be inflated before notifying, because onViewChanged finds the
            // children by id.
            inflate(getContext(), R.layout.assignment_list_empty_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups run in the notifier callback, so the label fields are only set after
        // onFinishInflate has run.
        titleLabel = ((TextView) hasViews.internalFindViewById(R.id.titleLabel));
        descriptionLabel = ((TextView) hasViews.internalFindViewById(R.id.descriptionLabel));
    }

    public static AssignmentListEmptyView build(Context context, AttributeSet attrs) {
        AssignmentListEmptyView_ instance = new AssignmentListEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public AssignmentListEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static AssignmentListEmptyView build(Context context, AttributeSet attrs, int defStyle) {
        AssignmentListEmptyView_ instance = new AssignmentListEmptyView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public AssignmentListEmptyView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

}
