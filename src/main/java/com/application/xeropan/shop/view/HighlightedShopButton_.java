/*
 * Subclass of the highlighted shop button that inflates its own layout, binds the child views and
 * the click handler, and makes bind run on the UI thread. Each constructor registers the instance
 * with its own view-change notifier. The first onFinishInflate inflates the layout into this view
 * and notifies, which makes onViewChanged look up the children. The build factories call
 * onFinishInflate themselves, because views created in code don't get that call from the
 * framework.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.shop.model.BillingVM;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HighlightedShopButton_
    extends HighlightedShopButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being added twice if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HighlightedShopButton_(Context context) {
        super(context);
        init_();
    }

    public HighlightedShopButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HighlightedShopButton_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public HighlightedShopButton_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate so a code-created button has its layout and children bound before it
     * is returned.
     */
    public static HighlightedShopButton build(Context context) {
        HighlightedShopButton_ instance = new HighlightedShopButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static HighlightedShopButton build(Context context, AttributeSet attrs) {
        HighlightedShopButton_ instance = new HighlightedShopButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HighlightedShopButton build(Context context, AttributeSet attrs, int defStyleAttr) {
        HighlightedShopButton_ instance = new HighlightedShopButton_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static HighlightedShopButton build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        HighlightedShopButton_ instance = new HighlightedShopButton_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps in this view's notifier only long enough to register the listener, then restores the
     * previous global notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Posts the parent's bind to the UI thread, so a caller on any thread may invoke it.
     */
    @Override
    public void bind(final ShopButton.ShopButtonCallback callback,
            final BillingVM billingOptions,
            final int monthOffset,
            final boolean isRecommended) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                HighlightedShopButton_. super.bind(callback, billingOptions, monthOffset, isRecommended);
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as parent, so the layout's contents attach directly under
            // this FrameLayout.
            FrameLayout.inflate(getContext(), R.layout.view_shop_button_highlighted, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, after the children exist.
        super.onFinishInflate();
    }

    public<T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        shimmerLayout = hasViews.internalFindViewById(R.id.shimmerLayout);
        buttonRoot = hasViews.internalFindViewById(R.id.buttonRoot);
        buttonTitle = hasViews.internalFindViewById(R.id.buttonTitle);
        monthTitle = hasViews.internalFindViewById(R.id.monthTitle);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        simpleMonthTitle = hasViews.internalFindViewById(R.id.simpleMonthTitle);
        // The click handler is attached only when the layout contains buttonRoot; a tap forwards
        // to buttonClick.
        if (buttonRoot!= null) {
            buttonRoot.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    HighlightedShopButton_.this.buttonClick();
                }
            });
        }
    }

}
