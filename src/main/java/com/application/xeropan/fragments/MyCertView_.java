/*
 * Concrete subclass that builds the card's content. Each constructor runs init_, which injects the
 * application and registers on this view's notifier. onFinishInflate inflates view_my_cert into
 * the view and fires the notifier, and onViewChanged then finds the child views, wires the
 * certificate click and calls init. The static build methods call onFinishInflate themselves,
 * which covers views created in code rather than from XML.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCertView_
        extends MyCertView implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflation when onFinishInflate runs both from a build method and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public MyCertView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creating the view in code never triggers onFinishInflate, so the call here inflates the
     * content.
     */
    public static MyCertView build(Context context) {
        MyCertView_ instance = new MyCertView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this view's notifier current during registration, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children straight into this FrameLayout.
            inflate(getContext(), R.layout.view_my_cert, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        certTitle = hasViews.internalFindViewById(R.id.certTitle);
        achievedCerts = hasViews.internalFindViewById(R.id.achievedCerts);
        score = hasViews.internalFindViewById(R.id.score);
        progressBarShimmerLayout = hasViews.internalFindViewById(R.id.progressBarShimmerLayout);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        certButtonLayout = hasViews.internalFindViewById(R.id.certButtonLayout);
        // The click is wired only if the layout contains certButtonLayout.
        if (certButtonLayout != null) {
            certButtonLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onCertificationClick();
                }

            });
        }
        // Runs after every field is assigned, because init uses certTitle and achievedCerts.
        init();
    }

    public static MyCertView build(Context context, AttributeSet attrs) {
        MyCertView_ instance = new MyCertView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyCertView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyCertView_ instance = new MyCertView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyCertView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyCertView_ instance = new MyCertView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public MyCertView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyCertView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyCertView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Searches this view's own hierarchy, and returns null when no child has the id.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
