/*
 * Subclass of the monster lesson tutorial view that wires view references after inflation and
 * sends showImages, hideImages and removeTutorialView to the UI thread. Each constructor calls
 * init_, which registers this object with its private notifier. onFinishInflate then inflates the
 * view_tutorial_monster layout into this view, and the notifier calls onViewChanged to look up the
 * child views. The build factories call onFinishInflate themselves, because a view constructed in
 * code is not inflated from XML.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MonsterLessonTutorialView_ extends MonsterLessonTutorialView implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Guards against inflating the layout twice if onFinishInflate is called both by a build factory
   * and by the framework.
   */
  private boolean alreadyInflated_ = false;

  public MonsterLessonTutorialView_(Context context) {
    super(context);
    init_();
  }

  public MonsterLessonTutorialView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public MonsterLessonTutorialView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public MonsterLessonTutorialView_(BaseTutorialView.Builder builder, boolean hintTutorial) {
    super(builder, hintTutorial);
    init_();
  }

  private void init_() {
    // Temporarily makes the private notifier current, so the registration goes to it, then
    // restores the previous notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Child lookups by id; each field is null if the inflated layout has no view with that id.
    drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
    tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
    doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
    textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
    arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
    arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
    text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Layout inflation must come before the notification, or onViewChanged would find no
      // children.
      inflate(getContext(), R.layout.view_tutorial_monster, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  public static MonsterLessonTutorialView build(Context context) {
    MonsterLessonTutorialView_ instance = new MonsterLessonTutorialView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public static MonsterLessonTutorialView build(Context context, AttributeSet attrs) {
    MonsterLessonTutorialView_ instance = new MonsterLessonTutorialView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static MonsterLessonTutorialView build(Context context, AttributeSet attrs, int defStyle) {
    MonsterLessonTutorialView_ instance = new MonsterLessonTutorialView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public static MonsterLessonTutorialView build(BaseTutorialView.Builder builder, boolean hintTutorial) {
    MonsterLessonTutorialView_ instance = new MonsterLessonTutorialView_(builder, hintTutorial);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void hideImages() {
    // Each override runs the parent method through the UI thread executor with no delay and an
    // empty id.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MonsterLessonTutorialView_.super.hideImages();
      }
    }, 0);

  }

  @Override
  @SuppressLint(value = {"NewApi"})
  public void removeTutorialView(final Activity activity) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MonsterLessonTutorialView_.super.removeTutorialView(activity);
      }
    }, 0);

  }

  @Override
  public void showImages() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MonsterLessonTutorialView_.super.showImages();
      }
    }, 0);

  }

}
