/*
 * Subclass of NewProgressChangeView that inflates R.layout.view_new_progress_change into itself,
 * sets the inherited view fields by id, and runs the two bar animations on the UI thread. As in
 * the other views of this kind, each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates once and fires it, and the build factories call
 * onFinishInflate straight after construction. Because the parent's bind reaches
 * animateSecondaryProgressBar and animateProgressBar through these overrides, the bar animation is
 * handed to UiThreadExecutor. The counter animation in animatePlusPoints is started directly.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewProgressChangeView_
  extends NewProgressChangeView
  implements HasViews, OnViewChangedListener
{

  /**
   * Stops a second onFinishInflate call, from a build factory plus the framework, from inflating
   * the children again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public NewProgressChangeView_(Context context) {
    super(context);
    init_();
  }

  public static NewProgressChangeView build(Context context) {
    NewProgressChangeView_ instance = new NewProgressChangeView_(context);
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // Registers this view on its own notifier and then restores whichever notifier was current
    // before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_new_progress_change, this);
      // Fills the view fields before super.onFinishInflate runs.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A view of another type under one of these ids throws ClassCastException, and a missing id
    // leaves its field null.
    plusPoint = (TextView) hasViews.internalFindViewById(R.id.plusPoint);
    levelPoints = (TextView) hasViews.internalFindViewById(R.id.levelPoints);
    levelMaxPoints = (TextView) hasViews.internalFindViewById(R.id.levelMaxPoints);
    level = (AppCompatTextView) hasViews.internalFindViewById(R.id.level);
    skillPoints = (AppCompatTextView) hasViews.internalFindViewById(R.id.skillPoints);
    progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
    pointContainer = (LinearLayout) hasViews.internalFindViewById(R.id.pointContainer);
    levelContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.levelContainer);
    levelUpText = (TextView) hasViews.internalFindViewById(R.id.levelUpText);
  }

  public NewProgressChangeView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static NewProgressChangeView build(Context context, AttributeSet attrs) {
    NewProgressChangeView_ instance = new NewProgressChangeView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public NewProgressChangeView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static NewProgressChangeView build(Context context, AttributeSet attrs, int defStyle) {
    NewProgressChangeView_ instance = new NewProgressChangeView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public static NewProgressChangeView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    NewProgressChangeView_ instance = new NewProgressChangeView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  public NewProgressChangeView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  @Override
  void animateProgressBar(final int beforeProgressPercent, final int currentProgressPercent) {
    // Arguments are captured as finals and the parent's animation is run through UiThreadExecutor
    // with zero delay.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        NewProgressChangeView_.super.animateProgressBar(beforeProgressPercent, currentProgressPercent);
      }
    }, 0);
  }

  @Override
  void animateSecondaryProgressBar(final int beforeProgressPercent, final int currentProgressPercent) {
    // Same dispatch as animateProgressBar, for the secondary-layer animation that bind uses when
    // there are plus points.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        NewProgressChangeView_.super.animateSecondaryProgressBar(beforeProgressPercent, currentProgressPercent);
      }
    }, 0);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The unchecked cast takes its target type from the caller.
    return (T) findViewById(id);
  }

}
