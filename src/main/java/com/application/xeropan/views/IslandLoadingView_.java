/*
 * Inflates view_island_loading into an IslandLoadingView and binds its @ViewById fields. Each
 * constructor registers this object as a listener on its own notifier. onFinishInflate inflates
 * the layout once and fires that notifier, which runs onViewChanged and assigns every field by id.
 * The build methods create the view in code and call onFinishInflate themselves, because no XML
 * inflater will do it for them.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IslandLoadingView_
    extends IslandLoadingView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation happen at most once, so a second call to onFinishInflate cannot duplicate
     * the children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IslandLoadingView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public IslandLoadingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IslandLoadingView_(Context context) {
        super(context);
        init_();
    }

    public IslandLoadingView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands on onViewChangedNotifier_,
        // then puts the previous notifier back for any view being set up around this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Builds the view and triggers inflation and field binding at once; the caller gets a ready
     * IslandLoadingView.
     */
    public static IslandLoadingView build(Context context, AttributeSet attrs, int defStyleAttr) {
        IslandLoadingView_ instance = new IslandLoadingView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static IslandLoadingView build(Context context, AttributeSet attrs) {
        IslandLoadingView_ instance = new IslandLoadingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IslandLoadingView build(Context context) {
        IslandLoadingView_ instance = new IslandLoadingView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static IslandLoadingView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        IslandLoadingView_ instance = new IslandLoadingView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this as the root, the inflated views become children of this view, so bind can
            // reach them through the fields.
            inflate(getContext(), R.layout.view_island_loading, this);
            // Runs onViewChanged on this object, which fills the fields that bind reads.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, even when the guard skipped inflation.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups search only this view's own subtree.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // loadingRoot is null if its id is missing from the layout, and bind then does nothing;
        // the other fields are used by bind without a null check.
        loadingRoot = hasViews.internalFindViewById(R.id.loadingRoot);
        loadingHeader = hasViews.internalFindViewById(R.id.loadingHeader);
        titleImage = hasViews.internalFindViewById(R.id.titleImage);
        loadingIllustrationBg = hasViews.internalFindViewById(R.id.loadingIllustrationBg);
        loadingIllustrationContent = hasViews.internalFindViewById(R.id.loadingIllustrationContent);
        loadingTitleContainer = hasViews.internalFindViewById(R.id.loadingTitleContainer);
        scalableRoot = hasViews.internalFindViewById(R.id.scalableRoot);
        titleShimmer = hasViews.internalFindViewById(R.id.titleShimmer);
        titleTopShimmer = hasViews.internalFindViewById(R.id.titleTopShimmer);
    }

}
