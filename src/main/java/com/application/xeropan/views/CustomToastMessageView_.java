/*
 * Concrete CustomToastMessageView used at runtime. It inflates view_custom_toast_message into
 * itself once, binds translatedWord and then calls the parent's init. Unlike the other views in
 * this package, init_ here only registers for notification and assigns no application field, so
 * nothing is set before inflation.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomToastMessageView_
		extends CustomToastMessageView
		implements HasViews, OnViewChangedListener {

	/**
	 * Guards against inflating and binding twice when build and the framework both call
	 * onFinishInflate.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public CustomToastMessageView_(Context context) {
		super(context);
		init_();
	}

	/**
	 * A view created in code receives no inflation callback, so build calls onFinishInflate to
	 * inflate, bind and run init.
	 */
	public static CustomToastMessageView build(Context context) {
		CustomToastMessageView_ instance = new CustomToastMessageView_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		// The instance notifier is swapped in just for registration, and the earlier global
		// notifier is then restored.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			FrameLayout.inflate(getContext(), R.layout.view_custom_toast_message, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// translatedWord is null if the layout has no such id. It is set before init is called.
		translatedWord = (TextView) hasViews.internalFindViewById(R.id.translatedWord);
		init();
	}

	public static CustomToastMessageView build(Context context, AttributeSet attrs) {
		CustomToastMessageView_ instance = new CustomToastMessageView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public CustomToastMessageView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static CustomToastMessageView build(Context context, AttributeSet attrs, int defStyle) {
		CustomToastMessageView_ instance = new CustomToastMessageView_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	public static CustomToastMessageView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		CustomToastMessageView_ instance = new CustomToastMessageView_(context, attrs, defStyleAttr, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

	public CustomToastMessageView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public CustomToastMessageView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	/**
	 * Finds children of this view by id for the notifier.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

}
