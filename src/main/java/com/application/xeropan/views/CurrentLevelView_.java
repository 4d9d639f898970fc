/*
 * Concrete view used at runtime for the current-level display. Each constructor calls init_, which
 * registers this instance for view-change notification and sets app. onFinishInflate then inflates
 * the layout once, and notifyViewChanged triggers onViewChanged. That method binds the two text
 * fields and the image, attaches the chooser click to the button layout and the image, and calls
 * init, which binds the level immediately.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CurrentLevelView_
		extends CurrentLevelView
		implements HasViews, OnViewChangedListener {

	/**
	 * Keeps a second onFinishInflate call, from build plus the framework, from inflating the
	 * layout twice.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public CurrentLevelView_(Context context) {
		super(context);
		init_();
	}

	/**
	 * Built in code, the view gets no inflation callback, so build triggers inflation and the
	 * first bind itself.
	 */
	public static CurrentLevelView build(Context context) {
		CurrentLevelView_ instance = new CurrentLevelView_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		// This instance's notifier is current only during registration, and the previous global
		// notifier is put back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Assigned in the constructor, before inflation, because bind calls app.getCurrentIsland()
		// and app.getUser_2() from init.
		app = XeropanApplication_.getInstance();
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onFinishInflate() {
		// The level appears as soon as this block runs, since init calls bind.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			FrameLayout.inflate(getContext(), R.layout.view_current_level, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		currentLevel = (TextView) hasViews.internalFindViewById(R.id.currentLevel);
		currentLevelDescription = (TextView) hasViews.internalFindViewById(R.id.currentLevelDescription);
		currentLevelImage = (ImageView) hasViews.internalFindViewById(R.id.currentLevelImage);
		// The button layout has no field; it is looked up only to attach the click.
		View view_currentLevelButtonLayout = hasViews.internalFindViewById(R.id.currentLevelButtonLayout);
		if (view_currentLevelButtonLayout != null) {
			view_currentLevelButtonLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					modifyYourLevelClick();
				}
			});
		}
		// The image gets its own listener as well, matching the second id in
		// modifyYourLevelClick's click binding.
		ImageView view_currentLevelImage = currentLevelImage;
		if (view_currentLevelImage != null) {
			view_currentLevelImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					modifyYourLevelClick();
				}
			});
		}
		// Called last, so bind finds currentLevel non-null and fills the level.
		init();
	}

	public static CurrentLevelView build(Context context, AttributeSet attrs) {
		CurrentLevelView_ instance = new CurrentLevelView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public CurrentLevelView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static CurrentLevelView build(Context context, AttributeSet attrs, int defStyle) {
		CurrentLevelView_ instance = new CurrentLevelView_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	public static CurrentLevelView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		CurrentLevelView_ instance = new CurrentLevelView_(context, attrs, defStyleAttr, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

	public CurrentLevelView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public CurrentLevelView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	/**
	 * Lets the notifier look up children of this view by id.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

}
