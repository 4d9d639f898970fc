/*
 * Subclass of NewLogInButtonsView that fills itself from R.layout.view_new_log_in_buttons, looks
 * up its child views by id, and sends the three bind calls to the UI thread. Each constructor
 * registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates the layout
 * once and then fires that notifier, which calls onViewChanged to set the inherited view fields.
 * The static build factories call onFinishInflate right after construction, so a view made in code
 * gets the same children as one inflated from XML. bind, bindFacebookButton and bindGoogleButton
 * hand the parent's version to UiThreadExecutor, so callers may be on any thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewLogInButtonsView_
  extends NewLogInButtonsView
  implements HasViews, OnViewChangedListener
{

  /**
   * Both a build factory and the framework (for XML-inflated views) can call onFinishInflate; this
   * flag keeps the layout from being inflated twice into the same view, which would duplicate
   * every child.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public NewLogInButtonsView_(Context context) {
    super(context);
    init_();
  }

  public static NewLogInButtonsView build(Context context) {
    NewLogInButtonsView_ instance = new NewLogInButtonsView_(context);
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // The current static notifier is swapped for this view's own just long enough to register this
    // view as listener, then the previous one is put back. Registration lands on this instance,
    // and any notifier that an enclosing view is setting up is left as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Passing this as the root attaches the layout's children directly under this view.
      inflate(getContext(), R.layout.view_new_log_in_buttons, this);
      // Fires onViewChanged so the fields are set before super.onFinishInflate runs.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup is cast to the field's type: an id whose view has another type throws
    // ClassCastException, and an id missing from the layout leaves the field null.
    facebookLoginButton = (LinearLayout) hasViews.internalFindViewById(R.id.facebookLoginButton);
    facebookLoginText = (AutoResizeTextView) hasViews.internalFindViewById(R.id.facebookLoginText);
    facebookPlusCoinText = (AutoResizeTextView) hasViews.internalFindViewById(R.id.facebookPlusCoinText);
    xcIcon = (ImageView) hasViews.internalFindViewById(R.id.xcIcon);
    googleLoginButton = (LinearLayout) hasViews.internalFindViewById(R.id.googleLoginButton);
    googleLoginText = (AutoResizeTextView) hasViews.internalFindViewById(R.id.googleLoginText);
    googlePlusCoinText = (AutoResizeTextView) hasViews.internalFindViewById(R.id.googlePlusCoinText);
    xcIcon2 = (ImageView) hasViews.internalFindViewById(R.id.xcIcon2);
    root = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.root);
  }

  public NewLogInButtonsView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static NewLogInButtonsView build(Context context, AttributeSet attrs) {
    NewLogInButtonsView_ instance = new NewLogInButtonsView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public NewLogInButtonsView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static NewLogInButtonsView build(Context context, AttributeSet attrs, int defStyle) {
    NewLogInButtonsView_ instance = new NewLogInButtonsView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public static NewLogInButtonsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    NewLogInButtonsView_ instance = new NewLogInButtonsView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  public NewLogInButtonsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  @Override
  public void bind(final int rootHeight) {
    // The parent's bind is wrapped in a Runnable and given to UiThreadExecutor with zero delay, so
    // its view work runs on the UI thread; rootHeight is captured as a final copy.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        NewLogInButtonsView_.super.bind(rootHeight);
      }
    }, 0);
  }

  @Override
  public void bindFacebookButton(final Integer plusCoin, final OnClickListener onClick) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        NewLogInButtonsView_.super.bindFacebookButton(plusCoin, onClick);
      }
    }, 0);
  }

  @Override
  public void bindGoogleButton(final Integer plusCoin, final OnClickListener onClick) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        NewLogInButtonsView_.super.bindGoogleButton(plusCoin, onClick);
      }
    }, 0);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The unchecked cast takes its target type from the call site, so a wrong expected type fails
    // only where the result is used.
    return (T) findViewById(id);
  }

}
