/*
 * Extends UxProgressChangeView so the view inflates view_ux_progress_change into itself once, then
 * fills xpText, progressBar and plusXpText by id. Each constructor registers the view as a
 * listener on its own OnViewChangedNotifier. Inflation in onFinishInflate fires that notifier,
 * which calls onViewChanged to look up the child views. The static build methods call
 * onFinishInflate straight after construction, so views created in code get their children the
 * same way as views inflated from XML. Both animate overrides hand the parent's animation to the
 * UI thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UxProgressChangeView_
	extends UxProgressChangeView
	implements HasViews, OnViewChangedListener
{

	/**
	 * Guards onFinishInflate so the layout is inflated and the views are bound once, whether the
	 * call comes from build or from the framework after XML inflation.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public UxProgressChangeView_(Context context) {
		super(context);
		init_();
	}

	public static UxProgressChangeView build(Context context) {
		UxProgressChangeView_ instance_ = new UxProgressChangeView_(context);
		instance_.onFinishInflate();
		return instance_;
	}

	/**
	 * Makes this view's notifier the current static one just long enough to register the listener,
	 * then restores the previous notifier, so the registration lands only on
	 * onViewChangedNotifier_.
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
			LinearLayout.inflate(getContext(), R.layout.view_ux_progress_change, this);
			// The child fields are assigned only here, so they stay null until onFinishInflate has
			// run.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		xpText = (TextView) hasViews.internalFindViewById(R.id.xpText);
		progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
		plusXpText = (TextView) hasViews.internalFindViewById(R.id.plusXpText);
	}

	public static UxProgressChangeView build(Context context, AttributeSet attrs) {
		UxProgressChangeView_ instance_ = new UxProgressChangeView_(context, attrs);
		instance_.onFinishInflate();
		return instance_;
	}

	public UxProgressChangeView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static UxProgressChangeView build(Context context, AttributeSet attrs, int defStyleAttr) {
		UxProgressChangeView_ instance_ = new UxProgressChangeView_(context, attrs, defStyleAttr);
		instance_.onFinishInflate();
		return instance_;
	}

	public static UxProgressChangeView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		UxProgressChangeView_ instance_ = new UxProgressChangeView_(context, attrs, defStyleAttr, defStyleRes);
		instance_.onFinishInflate();
		return instance_;
	}

	public UxProgressChangeView_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public UxProgressChangeView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	void animateEvaluationProgressBar(final int beforeProgressPercent, final int currentProgressPercent) {
		// Posts the parent animation through UiThreadExecutor with an empty id and zero delay, so
		// callers on any thread can start it; the animation may begin after this method returns.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				UxProgressChangeView_.super.animateEvaluationProgressBar(beforeProgressPercent, currentProgressPercent);
			}
		}, 0L);
	}

	@Override
	void animateProgressBar(final int beforeProgressPercent, final int currentProgressPercent) {
		// Same UI-thread hand-off as the evaluation bar; both values are passed through unchanged.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				UxProgressChangeView_.super.animateProgressBar(beforeProgressPercent, currentProgressPercent);
			}
		}, 0L);
	}

}
