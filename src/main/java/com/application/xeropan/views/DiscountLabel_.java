/*
 * Builds a DiscountLabel by inflating view_discount_label into the view itself, finding its
 * children by id and then calling the base class's init(). Each constructor registers the instance
 * with its own OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that
 * notifier, which calls onViewChanged to fill the fields. The static build methods construct the
 * view and then call onFinishInflate themselves, since a view created in code gets no such call
 * from a layout inflater.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscountLabel_
    extends DiscountLabel
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that any later call skips inflating and notifying and
     * only reaches the super call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiscountLabel_(Context context) {
        super(context);
        init_();
    }

    public static DiscountLabel build(Context context) {
        DiscountLabel_ instance = new DiscountLabel_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register this view as its listener,
        // then puts back whichever notifier was current so the registration does not land on
        // another view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_discount_label, this);
            // The child ids exist only after inflation, so the notifier fires here, which runs
            // onViewChanged on this view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentContainer = hasViews.internalFindViewById(R.id.contentContainer);
        rightLabelHeader = hasViews.internalFindViewById(R.id.rightLabelHeader);
        leftLabelHeader = hasViews.internalFindViewById(R.id.leftLabelHeader);
        discountText = hasViews.internalFindViewById(R.id.discountText);
        // init() is called after every field above is assigned, so it can use them.
        init();
    }

    public static DiscountLabel build(Context context, AttributeSet attrs) {
        DiscountLabel_ instance = new DiscountLabel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public DiscountLabel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DiscountLabel build(Context context, AttributeSet attrs, int defStyleAttr) {
        DiscountLabel_ instance = new DiscountLabel_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DiscountLabel build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DiscountLabel_ instance = new DiscountLabel_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public DiscountLabel_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DiscountLabel_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the type of the receiving field picks T, so a view of another
        // class under that id fails with ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

}
