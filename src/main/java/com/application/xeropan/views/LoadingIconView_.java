/*
 * Builds a LoadingIconView whose contents come from view_loading_icon. Constructors register the
 * instance with its own notifier. The first onFinishInflate inflates the layout, assigns
 * loadingView by id and calls init. The build factories run onFinishInflate right after
 * construction, so a view created in code is bound on return.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingIconView_ extends LoadingIconView
    implements HasViews, OnViewChangedListener {

  /**
   * Ensures the layout is inflated and loadingView bound at most once per instance.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public LoadingIconView_(Context context) {
    super(context);
    init_();
  }

  public static LoadingIconView build(Context context) {
    LoadingIconView_ instance = new LoadingIconView_(context);
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // This view's notifier is made current only while registering, and the previous one is
    // restored, so the global notifier is the same before and after construction.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // The layout's children are attached under this view, and notifyViewChanged then calls
      // onViewChanged on this view.
      inflate(getContext(), R.layout.view_loading_icon, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // loadingView is assigned before init runs, so init can use it.
    loadingView = ((CircularProgressView) hasViews.internalFindViewById(R.id.loadingView));
    init();
  }

  public static LoadingIconView build(Context context, AttributeSet attrs) {
    LoadingIconView_ instance = new LoadingIconView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public LoadingIconView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static LoadingIconView build(Context context, AttributeSet attrs, int defStyleAttr) {
    LoadingIconView_ instance = new LoadingIconView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static LoadingIconView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    LoadingIconView_ instance = new LoadingIconView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  public LoadingIconView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public LoadingIconView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to whatever type the caller's field expects.
    return (T) findViewById(id);
  }

}
