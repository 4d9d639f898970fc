/*
 * Builds an ExpressionCategoryListItemView by inflating view_expression_category_list_item into
 * the view itself and then binding every annotated child field by id. Each constructor registers
 * the view with its own OnViewChangedNotifier. The first onFinishInflate inflates and fires it,
 * and onViewChanged then assigns the fields and calls init to set up the animator list and shimmer
 * loader. The build factories call onFinishInflate themselves, since views made in code are not
 * finished by an inflater. pulseIcon is overridden to post the base animation to the UI thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionCategoryListItemView_
    extends ExpressionCategoryListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation and notification happen only on the first onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionCategoryListItemView_(Context context) {
        super(context);
        init_();
    }

    public static ExpressionCategoryListItemView build(Context context) {
        ExpressionCategoryListItemView_ instance = new ExpressionCategoryListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This view becomes the listener of its own notifier only, and the previous current
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_expression_category_list_item, this);
            // Notifies after inflate so onViewChanged can find the newly added children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = hasViews.internalFindViewById(R.id.root);
        icon = hasViews.internalFindViewById(R.id.icon);
        iconContainer = hasViews.internalFindViewById(R.id.iconContainer);
        name = hasViews.internalFindViewById(R.id.name);
        itemLockedIcon = hasViews.internalFindViewById(R.id.itemLockedIcon);
        expressionItemBadge = hasViews.internalFindViewById(R.id.expressionItemBadge);
        counterActualValue = hasViews.internalFindViewById(R.id.counterActualValue);
        counterMaxValue = hasViews.internalFindViewById(R.id.counterMaxValue);
        itemTagText = hasViews.internalFindViewById(R.id.itemTagText);
        itemTagContainer = hasViews.internalFindViewById(R.id.itemTagContainer);
        shimmerLayout = hasViews.internalFindViewById(R.id.shimmerLayout);
        valuesContainer = hasViews.internalFindViewById(R.id.valuesContainer);
        shimmerPlaceholder = hasViews.internalFindViewById(R.id.shimmerPlaceholder);
        contentRoot = hasViews.internalFindViewById(R.id.contentRoot);
        // init must follow the assignments because it uses shimmerLayout and shimmerPlaceholder,
        // and bind depends on what init creates.
        init();
    }

    public static ExpressionCategoryListItemView build(Context context, AttributeSet attrs) {
        ExpressionCategoryListItemView_ instance = new ExpressionCategoryListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ExpressionCategoryListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExpressionCategoryListItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ExpressionCategoryListItemView_ instance = new ExpressionCategoryListItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ExpressionCategoryListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast takes T from the receiving field, so a mismatched view class fails
        // with ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void pulseIcon() {
        // Posts the base pulseIcon to the UI thread with zero delay, so callers on any thread can
        // trigger the pulse.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionCategoryListItemView_.super.pulseIcon();
            }
        }, 0L);
    }

}
