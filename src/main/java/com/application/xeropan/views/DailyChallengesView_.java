/*
 * Concrete DailyChallengesView used at runtime. It inflates view_daily_challenges into itself with
 * LinearLayout.inflate and binds three ChallengeItemView fields. Each constructor calls init_ to
 * register for notification, and onFinishInflate inflates once and triggers onViewChanged. Unlike
 * the other views here, onViewChanged calls no init method afterwards, so nothing runs
 * automatically once the three challenge fields are set.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyChallengesView_
		extends DailyChallengesView
		implements HasViews, OnViewChangedListener {

	/**
	 * Keeps repeated onFinishInflate calls from adding the layout's children a second time.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public DailyChallengesView_(Context context) {
		super(context);
		init_();
	}

	/**
	 * Code-built views get no inflation callback, so build calls onFinishInflate to inflate and
	 * bind the fields.
	 */
	public static DailyChallengesView build(Context context) {
		DailyChallengesView_ instance = new DailyChallengesView_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		// The instance notifier is current only while registering, and the previous one is
		// restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			LinearLayout.inflate(getContext(), R.layout.view_daily_challenges, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup is null if the layout lacks that id, and no field is null-checked here.
		firstChallenge = (ChallengeItemView) hasViews.internalFindViewById(R.id.firstChallenge);
		secondChallenge = (ChallengeItemView) hasViews.internalFindViewById(R.id.secondChallenge);
		thirdChallenge = (ChallengeItemView) hasViews.internalFindViewById(R.id.thirdChallenge);
	}

	public static DailyChallengesView build(Context context, AttributeSet attrs) {
		DailyChallengesView_ instance = new DailyChallengesView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public DailyChallengesView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static DailyChallengesView build(Context context, AttributeSet attrs, int defStyle) {
		DailyChallengesView_ instance = new DailyChallengesView_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	public static DailyChallengesView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		DailyChallengesView_ instance = new DailyChallengesView_(context, attrs, defStyleAttr, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

	public DailyChallengesView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public DailyChallengesView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	/**
	 * Lets the notifier find children of this view by id.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

}
