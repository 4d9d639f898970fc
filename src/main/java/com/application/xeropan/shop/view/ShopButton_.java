/*
 * Subclass that connects ShopButton to its child views and moves bind onto the main thread. Each
 * constructor registers this instance as the listener on its own notifier. onFinishInflate then
 * fires that notifier once, and onViewChanged fills the view fields by id and routes root clicks
 * to buttonClick. No layout is inflated here, so the ids are looked up among children the button
 * already has. The static build methods construct an instance and call onFinishInflate directly,
 * since nothing else calls it for views made in code.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.shop.model.BillingVM;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopButton_
    extends ShopButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Limits the view lookup to the first onFinishInflate call, even if the method is called
     * again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShopButton_(Context context) {
        super(context);
        init_();
    }

    public static ShopButton build(Context context) {
        ShopButton_ instance = new ShopButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            HasViews hasViews_ = this;
            onViewChangedNotifier_.notifyViewChanged(hasViews_);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one, so this listener attaches to this button alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        shimmerLayout = (ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout);
        buttonRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.buttonRoot);
        buttonTitle = (AppCompatTextView) hasViews.internalFindViewById(R.id.buttonTitle);
        monthTitle = (AppCompatTextView) hasViews.internalFindViewById(R.id.monthTitle);
        progressBar = (CircularProgressView) hasViews.internalFindViewById(R.id.progressBar);
        simpleMonthTitle = (TextView) hasViews.internalFindViewById(R.id.simpleMonthTitle);
        {
            ViewGroup view = buttonRoot;
            // Without a buttonRoot child no click listener is set, and bind in the parent also
            // returns early.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ShopButton_.this.buttonClick();
                    }

                });
            }
        }
    }

    public static ShopButton build(Context context, AttributeSet attributeSet) {
        ShopButton_ instance = new ShopButton_(context, attributeSet);
        instance.onFinishInflate();
        return instance;
    }

    public ShopButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ShopButton build(Context context, AttributeSet attributeSet, int defStyle) {
        ShopButton_ instance = new ShopButton_(context, attributeSet, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ShopButton build(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        ShopButton_ instance = new ShopButton_(context, attributeSet, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ShopButton_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ShopButton_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void bind(final ShopButtonCallback callback, final BillingVM billingVM, final int position, final boolean selected) {
        // Queued on the main thread, so callers on any thread may bind. The null checks on the
        // views and the product run when the task runs, not when bind is called.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopButton_.super.bind(callback, billingVM, position, selected);
            }

        }
        , 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view and its descendants; an id that is not found gives null.
        return ((T) findViewById(id));
    }

}
