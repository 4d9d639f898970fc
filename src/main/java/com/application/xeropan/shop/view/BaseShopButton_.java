/*
 * Concrete form of BaseShopButton that inflates R.layout.view_shop_button into itself once, binds
 * six child views by id and connects a tap on buttonRoot to buttonClick. The static build methods
 * are for creating the button in code, where no inflater calls onFinishInflate. bind is moved to
 * the main thread, so callers can pass a BillingVM from any thread while the parent's bind still
 * runs with the same arguments on the UI thread.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

final public class BaseShopButton_
    extends BaseShopButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseShopButton_(Context context) {
        super(context);
        init_();
    }

    public BaseShopButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseShopButton_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public BaseShopButton_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static BaseShopButton build(Context context) {
        BaseShopButton_ instance = new BaseShopButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static BaseShopButton build(Context context, AttributeSet attrs) {
        BaseShopButton_ instance = new BaseShopButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BaseShopButton build(Context context, AttributeSet attrs, int defStyle) {
        BaseShopButton_ instance = new BaseShopButton_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static BaseShopButton build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BaseShopButton_ instance = new BaseShopButton_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * No dependencies to resolve here: the view only registers itself for onViewChanged through
     * its own notifier, then restores the previous one.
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
            inflate(getContext(), R.layout.view_shop_button, this);
            // Notifying before super.onFinishInflate means the parent already sees bound fields
            // when its own finish logic runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        shimmerLayout = (ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout);
        buttonRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.buttonRoot);
        buttonTitle = (AppCompatTextView) hasViews.internalFindViewById(R.id.buttonTitle);
        monthTitle = (AppCompatTextView) hasViews.internalFindViewById(R.id.monthTitle);
        progressBar = (CircularProgressView) hasViews.internalFindViewById(R.id.progressBar);
        simpleMonthTitle = (TextView) hasViews.internalFindViewById(R.id.simpleMonthTitle);
        // If the layout has no buttonRoot, no listener is attached and buttonClick can never be
        // reached by a tap.
        if (buttonRoot != null) {
            buttonRoot.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    buttonClick();
                }

            });
        }
    }

    @Override
    public void bind(final ShopButton.ShopButtonCallback callback, final BillingVM billingVM, final int position, final boolean selected) {
        // The arguments are captured as final so the posted task can use them after this method
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseShopButton_.super.bind(callback, billingVM, position, selected);
            }

        }, 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged, delegated to findViewById on this view.
        return super.findViewById(id);
    }

}
