/*
 * Extends ExpressionLearnerStatItemView so that it inflates its layout into itself once, binds the
 * title, indicator, separator, counter and progress-view fields, calls init, and posts initiate
 * and bind to the UI thread. Each constructor registers this view with a notifier of its own.
 * onFinishInflate, called by build or by the framework, inflates the layout and fires that
 * notifier, so onViewChanged can find the children. initiate and bind use those children, so
 * onFinishInflate must have run before the posted tasks execute.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionLearnerStatItemView_
    extends ExpressionLearnerStatItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures inflation and child binding happen at most once, however many times onFinishInflate
     * is called.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionLearnerStatItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because a view created in code gets no inflation callback; the
     * children are bound before the instance is returned.
     */
    public static ExpressionLearnerStatItemView build(Context context) {
        ExpressionLearnerStatItemView_ instance = new ExpressionLearnerStatItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static registration goes to this instance's notifier while it is swapped in, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the parent, so findViewById on this view reaches the new
            // children.
            inflate(getContext(), R.layout.view_expression_learner_stat_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = hasViews.internalFindViewById(R.id.title);
        lineIndicator = hasViews.internalFindViewById(R.id.lineIndicator);
        counter = hasViews.internalFindViewById(R.id.counter);
        lineSeperator = hasViews.internalFindViewById(R.id.lineSeperator);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        // init runs only after all five fields are assigned, so it may use any of them.
        init();
    }

    public static ExpressionLearnerStatItemView build(Context context, AttributeSet attrs) {
        ExpressionLearnerStatItemView_ instance = new ExpressionLearnerStatItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ExpressionLearnerStatItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExpressionLearnerStatItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ExpressionLearnerStatItemView_ instance = new ExpressionLearnerStatItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ExpressionLearnerStatItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void bind(final int number) {
        // The number is captured as final and the inherited bind is posted to the UI thread, so
        // this method returns before the counter animation starts.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpressionLearnerStatItemView_.super.bind(number);
            }
        }
        , 0);
    }

    @Override
    public void initiate(final Mode mode, final String titleString) {
        // initiate is posted to the UI thread with its arguments captured, so callers on any
        // thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpressionLearnerStatItemView_.super.initiate(mode, titleString);
            }
        }
        , 0);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
