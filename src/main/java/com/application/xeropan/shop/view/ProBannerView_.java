/*
 * Subclass of ProBannerView that wires its fields. Every constructor injects the application and
 * SalesFlowManager. onFinishInflate inflates the banner layout into this view once, then binds the
 * child views and calls init. countDown and setProBannerVisibility are reposted to the UI thread.
 * The static build methods construct an instance and call onFinishInflate themselves, for creation
 * from code.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.views.UxMainButtonView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProBannerView_
        extends ProBannerView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated only once, whether the call comes from XML
     * inflation or from build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProBannerView_(Context context) {
        super(context);
        init_();
    }

    /**
     * onFinishInflate is called by hand because the framework calls it only after XML inflation.
     */
    public static ProBannerView build(Context context) {
        ProBannerView_ instance = new ProBannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier swap makes this instance the listener on its own notifier; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = XeropanApplication_.getInstance();
        this.salesFlowManager = SalesFlowManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates view_pro_banner with this view as its parent, so the layout's children
            // become this banner's children.
            inflate(getContext(), R.layout.view_pro_banner, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, including calls where the guard skips inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bannerText = (AppCompatTextView) hasViews.internalFindViewById(R.id.bannerText);
        bannerSecondaryText = (AppCompatTextView) hasViews.internalFindViewById(R.id.bannerSecondaryText);
        remainingTimeCounter = (TextView) hasViews.internalFindViewById(R.id.remainingTimeCounter);
        bannerButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.bannerButton);
        notchContainer = (FrameLayout) hasViews.internalFindViewById(R.id.notchContainer);
        root = (ConstraintLayout) hasViews.internalFindViewById(R.id.root);
        shadow = (FrameLayout) hasViews.internalFindViewById(R.id.shadow);
        bannerIcon = (ImageView) hasViews.internalFindViewById(R.id.bannerIcon);
        textContainer = (LinearLayout) hasViews.internalFindViewById(R.id.textContainer);
        progressBar = (CircularProgressView) hasViews.internalFindViewById(R.id.progressBar);
        // init runs only after all ten fields are bound.
        init();
    }

    public static ProBannerView build(Context context, AttributeSet attrs) {
        ProBannerView_ instance = new ProBannerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ProBannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProBannerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProBannerView_ instance = new ProBannerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProBannerView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProBannerView_ instance = new ProBannerView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ProBannerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProBannerView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    protected void countDown(final long seconds, final XActivity activity) {
        // Reposted to the main thread with zero delay, so callers on any thread reach the base
        // countdown on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProBannerView_.super.countDown(seconds, activity);
            }
        }, 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this banner's own view hierarchy, which holds the inflated layout.
        return (T) findViewById(id);
    }

    @Override
    protected void setProBannerVisibility(final int heightFrom, final int heightTo) {
        // Reposted to the main thread with zero delay; both height values are captured for the
        // base method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProBannerView_.super.setProBannerVisibility(heightFrom, heightTo);
            }
        }, 0);
    }

}
