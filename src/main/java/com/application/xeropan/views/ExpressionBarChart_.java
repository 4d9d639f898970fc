/*
 * Builds an ExpressionBarChart by inflating view_expression_bar_chart into the view itself and
 * binding its counter, progress bar and circular chart children by id. Each constructor registers
 * the view with a private OnViewChangedNotifier. onFinishInflate inflates once and fires that
 * notifier, whose callback onViewChanged assigns the fields. The build factories call
 * onFinishInflate right after construction because views made in code are not finished by an
 * inflater.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionBarChart_
    extends ExpressionBarChart
    implements HasViews, OnViewChangedListener
{

    /**
     * Flips to true on the first onFinishInflate; later calls then reach only
     * super.onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionBarChart_(Context context) {
        super(context);
        init_();
    }

    public static ExpressionBarChart build(Context context) {
        ExpressionBarChart_ instance = new ExpressionBarChart_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to this view's own notifier, and the previously current notifier is
        // restored right after, so other views keep their own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_expression_bar_chart, this);
            // Fires only after inflate has added the children, so onViewChanged can find them by
            // id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding stops at these three assignments; unlike the discount label, no init hook is
        // called afterwards.
        allExpressionsCounter = hasViews.internalFindViewById(R.id.allExpressionsCounter);
        allExpressionsProgressBar = hasViews.internalFindViewById(R.id.allExpressionsProgressBar);
        circularBarChart = hasViews.internalFindViewById(R.id.circularBarChart);
    }

    public static ExpressionBarChart build(Context context, AttributeSet attrs) {
        ExpressionBarChart_ instance = new ExpressionBarChart_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ExpressionBarChart_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExpressionBarChart build(Context context, AttributeSet attrs, int defStyleAttr) {
        ExpressionBarChart_ instance = new ExpressionBarChart_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionBarChart build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ExpressionBarChart_ instance = new ExpressionBarChart_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ExpressionBarChart_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ExpressionBarChart_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // T is inferred from the assigned field, so a view of the wrong class under an id fails
        // with ClassCastException where the result is stored.
        return ((T) findViewById(id));
    }

}
