/*
 * Wraps the special catalogue category view so that its own layout is inflated exactly once,
 * whether the view is made through a build factory or inflated from XML. Each constructor runs
 * init_, and each build factory constructs the view and calls onFinishInflate at once, so the
 * child views exist when it returns. No child views are bound to fields and no listener is
 * registered, so internalFindViewById is the only lookup this class adds.
 */
package com.application.xeropan.lesson_catalogue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonCatalogueCategorySpecialItem_ extends LessonCatalogueCategorySpecialItem implements HasViews
{

	/**
	 * Set on the first onFinishInflate, so a second call, from the framework after XML inflation
	 * or from a build factory, does not add the layout again.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public LessonCatalogueCategorySpecialItem_(Context context) {
		super(context);
		init_();
	}

	public static LessonCatalogueCategorySpecialItem build(Context context) {
		LessonCatalogueCategorySpecialItem_ instance = new LessonCatalogueCategorySpecialItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		// Swaps in this instance's notifier and restores the previous one straight away; nothing
		// is registered in between, so the global notifier is left as it was.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_lesson_catalogue_category_special_item, this);
			// Fires this instance's notifier after inflation; init_ registers no listener on it.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public static LessonCatalogueCategorySpecialItem build(Context context, AttributeSet attrs) {
		LessonCatalogueCategorySpecialItem_ instance = new LessonCatalogueCategorySpecialItem_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public LessonCatalogueCategorySpecialItem_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static LessonCatalogueCategorySpecialItem build(Context context, AttributeSet attrs, int defStyleAttr) {
		LessonCatalogueCategorySpecialItem_ instance = new LessonCatalogueCategorySpecialItem_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	public static LessonCatalogueCategorySpecialItem build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		LessonCatalogueCategorySpecialItem_ instance = new LessonCatalogueCategorySpecialItem_(context, attrs, defStyleAttr, defStyleRes) ;
		instance.onFinishInflate();
		return instance;
	}

	public LessonCatalogueCategorySpecialItem_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public LessonCatalogueCategorySpecialItem_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast to the type the caller expects; a mismatch shows up as ClassCastException
		// where the result is assigned.
		return (T) findViewById(id);
	}

}
