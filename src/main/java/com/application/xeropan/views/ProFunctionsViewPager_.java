/*
 * Builds a view that fills itself from R.layout.view_auto_swipe_view_pager_with_indicator, binds
 * the pager and indicator children into the inherited fields, and then calls initViewPager. Each
 * constructor runs init_, which registers the instance as a listener on its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls back into
 * onViewChanged to look up the children. The static build methods call onFinishInflate themselves,
 * because Android calls it only for views inflated from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class ProFunctionsViewPager_ extends ProFunctionsViewPager
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once, even if onFinishInflate runs both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProFunctionsViewPager_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // The registration call is static and attaches to whichever notifier is current, so this
        // instance's notifier is swapped in just for it and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Use this when creating the view in code; it runs onFinishInflate immediately so the children
     * exist and initViewPager has run before the view is returned.
     */
    public static ProFunctionsViewPager build(Context context) {
        ProFunctionsViewPager_ instance = new ProFunctionsViewPager_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated children directly to this view, so
            // findViewById can find them.
            inflate(getContext(), R.layout.view_auto_swipe_view_pager_with_indicator, this);
            // Triggers onViewChanged on this same instance.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeats, even though inflation is skipped on those calls.
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields must be set before initViewPager runs, which uses them; a missing id would
        // leave a field null.
        this.viewPager = (AutoSwipeViewPager) hasViews.internalFindViewById(R.id.viewPager);
        this.indicator = (ScrollingPagerIndicator) hasViews.internalFindViewById(R.id.indicator);
        initViewPager();
    }

    public static ProFunctionsViewPager build(Context context, AttributeSet attrs) {
        ProFunctionsViewPager_ instance = new ProFunctionsViewPager_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ProFunctionsViewPager_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProFunctionsViewPager build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProFunctionsViewPager_ instance = new ProFunctionsViewPager_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProFunctionsViewPager build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProFunctionsViewPager_ instance = new ProFunctionsViewPager_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ProFunctionsViewPager_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProFunctionsViewPager_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

}
