/*
 * Subclass of SkillLevelsView that inflates view_skill_levels into itself once and fills the
 * parent's view fields from it. The constructors register the view with its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged to look up single views and build the icons and progresses lists. The static build
 * methods do construction and onFinishInflate in one step for views made in code.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.CircleIcon;
import com.application.xeropan.views.NewProgressChangeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkillLevelsView_
  extends SkillLevelsView
  implements HasViews, OnViewChangedListener
{

  /**
   * Stops a repeated onFinishInflate from inflating view_skill_levels a second time.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public SkillLevelsView_(Context context) {
    super(context);
    init_();
  }

  public static SkillLevelsView build(Context context) {
    SkillLevelsView_ instance = new SkillLevelsView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_skill_levels, this);
      // Fires onViewChanged, so icons and progresses exist before super.onFinishInflate runs.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * Swaps this view's notifier in as the static current one, registers, then restores the previous
   * notifier, so any outer object's registrations stay with its own notifier.
   */
  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Single views are looked up first, so speakingProgress can be reused when progresses is
    // built.
    myResultTitle = ((TextView) hasViews.internalFindViewById(R.id.myResultTitle));
    speakingProgress = ((NewProgressChangeView) hasViews.internalFindViewById(R.id.speakingProgress));
    myResultXpExplanation = ((TextView) hasViews.internalFindViewById(R.id.myResultXpExplanation));
    {
      // The lists are built in the declared id order, and an id that is not found is skipped
      // rather than stored as null. A missing view therefore shortens the list and shifts later
      // skills down one index, so the parent's fixed get(0) to get(4) calls would then hit the
      // wrong skill or run past the end.
      List<CircleIcon> views = new ArrayList<CircleIcon>();
      CircleIcon temp;
      temp = ((CircleIcon) hasViews.internalFindViewById(R.id.vocabularyIcon));
      if (temp!= null) {
        views.add(temp);
      }
      temp = ((CircleIcon) hasViews.internalFindViewById(R.id.speakingIcon));
      if (temp!= null) {
        views.add(temp);
      }
      temp = ((CircleIcon) hasViews.internalFindViewById(R.id.listeningIcon));
      if (temp!= null) {
        views.add(temp);
      }
      temp = ((CircleIcon) hasViews.internalFindViewById(R.id.writingIcon));
      if (temp!= null) {
        views.add(temp);
      }
      temp = ((CircleIcon) hasViews.internalFindViewById(R.id.readingIcon));
      if (temp!= null) {
        views.add(temp);
      }
      icons = (views);
    }
    {
      List<NewProgressChangeView> views = new ArrayList<NewProgressChangeView>();
      NewProgressChangeView temp;
      temp = ((NewProgressChangeView) hasViews.internalFindViewById(R.id.vocabularyProgress));
      if (temp!= null) {
        views.add(temp);
      }
      // Reuses the field looked up above instead of a second lookup, so the list and the field
      // hold the same object.
      if (speakingProgress!= null) {
        views.add(speakingProgress);
      }
      temp = ((NewProgressChangeView) hasViews.internalFindViewById(R.id.listeningProgress));
      if (temp!= null) {
        views.add(temp);
      }
      temp = ((NewProgressChangeView) hasViews.internalFindViewById(R.id.writingProgress));
      if (temp!= null) {
        views.add(temp);
      }
      temp = ((NewProgressChangeView) hasViews.internalFindViewById(R.id.readingProgress));
      if (temp!= null) {
        views.add(temp);
      }
      progresses = (views);
    }
  }

  public static SkillLevelsView build(Context context, AttributeSet attrs) {
    SkillLevelsView_ instance = new SkillLevelsView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public SkillLevelsView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static SkillLevelsView build(Context context, AttributeSet attrs, int defStyleAttr) {
    SkillLevelsView_ instance = new SkillLevelsView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public SkillLevelsView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public static SkillLevelsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    SkillLevelsView_ instance = new SkillLevelsView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  public SkillLevelsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the expected type at the call site decides T, so a mismatch throws
    // ClassCastException where the result is assigned.
    return ((T) findViewById(id));
  }

}
