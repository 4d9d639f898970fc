/*
 * Concrete subclass of InterestItemView that inflates view_interest_item into itself and assigns
 * the @ViewById fields from it. Each constructor registers the instance with its own
 * OnViewChangedNotifier. The first onFinishInflate then inflates the layout and notifies, which
 * calls onViewChanged to look up each child by id. The static build methods construct the view and
 * call onFinishInflate at once, so views created in code come back with their children already
 * bound.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InterestItemView_
        extends InterestItemView
        implements HasViews, OnViewChangedListener
{
    /**
     * Prevents a second inflation, since onFinishInflate can be reached both from build and from
     * the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InterestItemView_(Context context) {
        super(context);
        init_();
    }

    public static InterestItemView build(Context context) {
        InterestItemView_ instance = new InterestItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is made current only while registerOnViewChangedListener
        // attaches the view to it. The notifier that was current before is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_interest_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is absent from the layout leaves its field null; check already guards against
        // a null icon or badge.
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        interestItemBadge = ((ImageView) hasViews.internalFindViewById(R.id.interestItemBadge));
        name = ((AutofitTextView) hasViews.internalFindViewById(R.id.name));
        iconContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.iconContainer));
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
    }

    public static InterestItemView build(Context context, AttributeSet attrs) {
        InterestItemView_ instance = new InterestItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public InterestItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static InterestItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        InterestItemView_ instance = new InterestItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public InterestItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int viewId) {
        return ((T) findViewById(viewId));
    }
}
