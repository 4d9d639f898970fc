/*
 * Subclass of NewSettingToggleView that inflates R.layout.view_new_setting_toggle into itself and
 * sets settingName, switchButton and root from it. Each constructor registers the instance with
 * its own OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which
 * calls onViewChanged. The three build factories call onFinishInflate straight after construction,
 * so bindToggle can be used on the returned view right away.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewSettingToggleView_
  extends NewSettingToggleView
  implements HasViews, OnViewChangedListener
{

  /**
   * Keeps the layout from being inflated twice when both a build factory and the framework call
   * onFinishInflate.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public NewSettingToggleView_(Context context) {
    super(context);
    init_();
  }

  public static NewSettingToggleView build(Context context) {
    NewSettingToggleView_ instance = new NewSettingToggleView_(context);
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // This view's notifier is made current only while registering, then the earlier one is
    // restored so an enclosing view's setup is unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_new_setting_toggle, this);
      // Runs onViewChanged so the fields are set before super.onFinishInflate runs.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A view of another type under these ids throws ClassCastException, and a missing id leaves
    // the field null.
    settingName = (TextView) hasViews.internalFindViewById(R.id.settingName);
    switchButton = (SwitchCompat) hasViews.internalFindViewById(R.id.switchButton);
    root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
  }

  public NewSettingToggleView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static NewSettingToggleView build(Context context, AttributeSet attrs) {
    NewSettingToggleView_ instance = new NewSettingToggleView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public NewSettingToggleView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static NewSettingToggleView build(Context context, AttributeSet attrs, int defStyle) {
    NewSettingToggleView_ instance = new NewSettingToggleView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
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
