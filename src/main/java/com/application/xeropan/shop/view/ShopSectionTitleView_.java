/*
 * A ShopSectionTitleView that fills its three string arrays and its ResourceManager during
 * construction. It then inflates view_shop_section_title once, assigns title, subTitle and
 * simpleTitle, and calls init(). bindMainTitle and changeMainTitle are overridden to hand the call
 * to UiThreadExecutor with no delay, so the parent logic that touches views runs as a UI-thread
 * task. The static build methods pair construction with onFinishInflate, so views made in code end
 * up inflated and bound.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopSectionTitleView_ extends ShopSectionTitleView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShopSectionTitleView_(Context context) {
        super(context);
        init_();
    }

    public ShopSectionTitleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShopSectionTitleView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ShopSectionTitleView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Registration happens while this view's notifier is active, so onFinishInflate's
     * notifyViewChanged reaches onViewChanged here.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The arrays and resourceManager are set before any inflation, so they are ready when
        // onViewChanged calls init() and when bind runs.
        highlightedWords = resources_.getStringArray(R.array.shop_screen_title_highlighted_words);
        shopScreenTrialTitlePartials = resources_.getStringArray(R.array.shop_screen_trial_title_partials);
        highlightedTrialWords = resources_.getStringArray(R.array.shop_screen_trial_title_highlighted_words);
        resourceManager = ResourceManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ShopSectionTitleView build(Context context) {

        ShopSectionTitleView_ instance = new ShopSectionTitleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ShopSectionTitleView build(Context context, AttributeSet attrs) {

        ShopSectionTitleView_ instance = new ShopSectionTitleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ShopSectionTitleView build(Context context, AttributeSet attrs, int defStyleAttr) {

        ShopSectionTitleView_ instance = new ShopSectionTitleView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ShopSectionTitleView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        ShopSectionTitleView_ instance = new ShopSectionTitleView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if both build() and the framework
        // call this.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_shop_section_title, this);
            // Assigns the three text views and calls init(), which reads the resourceManager set
            // during construction.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.title = (AppCompatTextView) hasViews.internalFindViewById(R.id.title);
        this.subTitle = (AppCompatTextView) hasViews.internalFindViewById(R.id.subTitle);
        this.simpleTitle = (TextView) hasViews.internalFindViewById(R.id.simpleTitle);
        // init() comes after the view fields are assigned.
        init();
    }

    @Override
    public void bindMainTitle(final boolean trialMode) {
        // The parent's bindMainTitle runs as a UI-thread task with zero delay.
        // animateMainTitleChange's call also dispatches here, so that rebind goes through the
        // executor too.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShopSectionTitleView_.super.bindMainTitle(trialMode);
            }
        }, 0L);
    }

    @Override
    public void changeMainTitle(final boolean trialMode) {
        // The mode comparison and any fade animation run inside the UI-thread task rather than on
        // the caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShopSectionTitleView_.super.changeMainTitle(trialMode);
            }
        }, 0L);
    }

}
