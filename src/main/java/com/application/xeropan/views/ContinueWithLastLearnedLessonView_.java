/*
 * Concrete view used at runtime: it inflates the layout into itself, binds the fields, hooks up
 * the close icon and then runs init. Each constructor calls init_, which registers this instance
 * for view-change notification and sets app before any inflation. Inflation happens in
 * onFinishInflate, called by the framework for XML-declared views or directly by a static build
 * method. notifyViewChanged then calls onViewChanged, which fills the fields and calls init last,
 * so init sees bound views.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContinueWithLastLearnedLessonView_
		extends ContinueWithLastLearnedLessonView
		implements HasViews, OnViewChangedListener {

	/**
	 * Makes onFinishInflate inflate and bind only once, even if both build and the framework call
	 * it.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ContinueWithLastLearnedLessonView_(Context context) {
		super(context);
		init_();
	}

	/**
	 * Views built in code get no framework inflation callback, so build calls onFinishInflate
	 * itself to inflate the layout and run init.
	 */
	public static ContinueWithLastLearnedLessonView build(Context context) {
		ContinueWithLastLearnedLessonView_ instance = new ContinueWithLastLearnedLessonView_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		// This view's own notifier is made current only for the registration and the previous one
		// is restored, so the listener is registered on this instance's notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Set before inflation because init formats app.getUser_2().getName() into the header.
		app = XeropanApplication_.getInstance();
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			FrameLayout.inflate(getContext(), R.layout.view_continue_with_last_learned_lesson, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup returns null if the layout lacks that id. Only the close container is
		// null-checked here, while init needs continueHeaderText, continueButton and continueRoot
		// to be present.
		continueHeaderText = (TextView) hasViews.internalFindViewById(R.id.continueHeaderText);
		continueRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.continueRoot);
		continueCard = (CardView) hasViews.internalFindViewById(R.id.continueCard);
		continueButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.continueButton);
		View view_continueCloseIconContainer = hasViews.internalFindViewById(R.id.continueCloseIconContainer);
		if (view_continueCloseIconContainer != null) {
			view_continueCloseIconContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCloseClick();
				}
			});
		}
		// Runs after every field and the close listener are in place.
		init();
	}

	public static ContinueWithLastLearnedLessonView build(Context context, AttributeSet attrs) {
		ContinueWithLastLearnedLessonView_ instance = new ContinueWithLastLearnedLessonView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public ContinueWithLastLearnedLessonView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static ContinueWithLastLearnedLessonView build(Context context, AttributeSet attrs, int defStyle) {
		ContinueWithLastLearnedLessonView_ instance = new ContinueWithLastLearnedLessonView_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	public static ContinueWithLastLearnedLessonView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		ContinueWithLastLearnedLessonView_ instance = new ContinueWithLastLearnedLessonView_(context, attrs, defStyleAttr, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

	public ContinueWithLastLearnedLessonView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public ContinueWithLastLearnedLessonView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
