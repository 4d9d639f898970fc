/*
 * Extends ExpressionLearnerStatView so that it inflates view_expression_learner_stat into itself
 * once, binds the root and the three item fields, and then runs init. Each constructor registers
 * this view with a notifier of its own. onFinishInflate, whether called from build or by the
 * framework, inflates the layout and fires that notifier, so onViewChanged runs once with the
 * children in place. No methods are rerouted to another thread, so setup and hideGreyBackground
 * run on the caller's thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionLearnerStatView_
    extends ExpressionLearnerStatView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes repeated onFinishInflate calls skip inflation and binding after the first.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionLearnerStatView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates an instance and calls onFinishInflate at once, so the items are bound and already in
     * their loading state on return.
     */
    public static ExpressionLearnerStatView build(Context context) {
        ExpressionLearnerStatView_ instance = new ExpressionLearnerStatView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier for the registration call and then restores the one
        // that was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The inflated children are added to this view, which is what the lookups in
            // onViewChanged search.
            inflate(getContext(), R.layout.view_expression_learner_stat, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = hasViews.internalFindViewById(R.id.root);
        levelItem = hasViews.internalFindViewById(R.id.levelItem);
        activeItem = hasViews.internalFindViewById(R.id.activeItem);
        passiveItem = hasViews.internalFindViewById(R.id.passiveItem);
        // init needs all three item fields; it calls initiate on each one, so the items enter
        // their loading state as soon as this panel is inflated.
        init();
    }

    public static ExpressionLearnerStatView build(Context context, AttributeSet attrs) {
        ExpressionLearnerStatView_ instance = new ExpressionLearnerStatView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ExpressionLearnerStatView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExpressionLearnerStatView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ExpressionLearnerStatView_ instance = new ExpressionLearnerStatView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ExpressionLearnerStatView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
