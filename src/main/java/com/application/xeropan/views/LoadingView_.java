/*
 * Builds a LoadingView whose contents come from view_loading. Constructors register the instance
 * with its own notifier. The first onFinishInflate inflates the layout, assigns the nine child
 * fields by id and calls setup to load the text arrays. Callers still have to call init(level)
 * before the texts, colours and background are applied.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingView_ extends LoadingView
    implements HasViews, OnViewChangedListener {

  /**
   * Ensures the layout is inflated and the fields are bound at most once, whether onFinishInflate
   * comes from a build method or from layout inflation.
   */
  private boolean alreadyInflated_ = false;

  /**
   * This view's own notifier. init_ makes it current only while registering, then restores the
   * previous one.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public LoadingView_(Context context) {
    super(context);
    init_();
  }

  public static LoadingView build(Context context) {
    LoadingView_ instance = new LoadingView_(context);
    // A view created in code is not passed through the inflater, so its layout is inflated and
    // bound here.
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_loading, this);
      // Calls onViewChanged on this view, which was registered in init_.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
    loadingContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.loadingContainer));
    loadingDescription = ((TextView) hasViews.internalFindViewById(R.id.loadingDescription));
    loadingTitle = ((TextView) hasViews.internalFindViewById(R.id.loadingTitle));
    loadingText = ((TextView) hasViews.internalFindViewById(R.id.loadingText));
    continueText = ((TextView) hasViews.internalFindViewById(R.id.continueText));
    continueButton = ((LinearLayout) hasViews.internalFindViewById(R.id.continueButton));
    bg = ((ImageView) hasViews.internalFindViewById(R.id.bg));
    // The layout id uses an underscore, unlike the field name, so it is looked up under its own
    // name.
    dotProgressBar = ((DotProgressBar) hasViews.internalFindViewById(R.id.dot_progress_bar));
    // Runs after every field is assigned, so init can be called as soon as a build method returns.
    setup();
  }

  public static LoadingView build(Context context, AttributeSet attrs) {
    LoadingView_ instance = new LoadingView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public LoadingView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static LoadingView build(Context context, AttributeSet attrs, int defStyleAttr) {
    LoadingView_ instance = new LoadingView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public LoadingView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to the type of the receiving field; a mismatched child throws
    // ClassCastException during binding.
    return (T) findViewById(id);
  }

}
