/*
 * Subclass of SampleLessonEvaluationFragment that supplies its collaborators, finds its views and
 * moves selected UI calls onto the main thread. onCreate sets the service and manager fields
 * before the inherited onCreate runs. onCreateView keeps the root view. onViewCreated then asks
 * the notifier to call onViewChanged, which looks up each view field by id in that root.
 * onDestroyView clears those fields again. Several UI methods are overridden only to post the
 * inherited call to the main thread, and builder() is the way to create an instance with
 * arguments.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SampleLessonEvaluationFragment_
extends SampleLessonEvaluationFragment
implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Root view returned by onCreateView; every view lookup goes through it, so lookups return null
   * before the view exists and after onDestroyView.
   */
  private View contentView_;

  /**
   * Notifier owned by this instance; onViewCreated fires it, and it calls onViewChanged because
   * init_ registered this fragment with it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Beans stored by class through putBean; each class holds at most one bean, and a later put
   * replaces the earlier one.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  /**
   * Makes this fragment's notifier the current one while init_ runs, so that
   * registerOnViewChangedListener attaches to it and not to whatever notifier was current before.
   * It then restores the previous notifier so other components keep their own. init_ runs before
   * super.onCreate so the injected fields are already set when the inherited onCreate executes.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Fills the inherited fields with the application instance and with the singletons resolved from
   * the hosting activity, so it needs getActivity() to be non-null at this point.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = XeropanApplication_.getInstance();
    webServerService = WebServerService_.getInstance_(getActivity());
    lessonManager = LessonManager_.getInstance_(getActivity());
    tooltipManager = TooltipManager_.getInstance_(getActivity());
    sessionManager = SessionManager_.getInstance_(getActivity());
    resourceManager = ResourceManager_.getInstance_(getActivity());
  }

  /**
   * Uses the view from the inherited onCreateView when there is one, and otherwise inflates
   * fragment_base_evaluation without attaching it to the container.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
    }
    return contentView_;
  }

  /**
   * Clears the root and every bound view field after the inherited teardown, so references to the
   * destroyed hierarchy are not kept; any later internalFindViewById returns null until a new view
   * is created.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    this.bottomHint = null;
    this.tooltipContainer = null;
    this.continueWithLessonsRecyclerView = null;
    this.fragmentContainer = null;
    this.scrollView = null;
    this.doneButton = null;
    this.fragmentContainerRoot = null;
  }

  /**
   * Unchecked cast: the caller's expected type must match the view class found for the id, or a
   * ClassCastException happens at the call site.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (contentView_ == null)?null:(T) contentView_.findViewById(id);
  }

  /**
   * Assigns each view field from the root by id; a field becomes null when the layout has no view
   * with that id.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    bottomHint = (TextView) hasViews.internalFindViewById(R.id.bottomHint);
    tooltipContainer = (FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer);
    continueWithLessonsRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.continueWithLessonsRecyclerView);
    fragmentContainer = (LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer);
    scrollView = (ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView);
    doneButton = (ButtonViewWithSecondary) hasViews.internalFindViewById(R.id.doneButton);
    fragmentContainerRoot = (LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainerRoot);
  }

  /**
   * View fields are filled only after the inherited onViewCreated returns, so that method still
   * sees the previous field values.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Posts the inherited call to the main thread through UiThreadExecutor with zero delay, so it
   * can be called from any thread. The work runs later in the main queue, not inline. The other
   * overloads and the UI methods below follow the same pattern.
   */
  @Override
  public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SampleLessonEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
      }
    }, 0);

  }

  @Override
  public void showFinishButton(final ButtonViewWithSecondary doneButton, final String nextLessonName, final boolean isLockedLesson) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SampleLessonEvaluationFragment_.super.showFinishButton(doneButton, nextLessonName, isLockedLesson);
      }
    }, 0);

  }

  @Override
  public void showFinishButton(final ButtonViewWithSecondary doneButton, final String nextLessonName, final ButtonView.ButtonType type, final boolean isLockedLesson) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SampleLessonEvaluationFragment_.super.showFinishButton(doneButton, nextLessonName, type, isLockedLesson);
      }
    }, 0);

  }

  /**
   * Entry point for creating this fragment; set arguments on the returned builder, then call
   * build().
   */
  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void dismissLoading() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SampleLessonEvaluationFragment_.super.dismissLoading();
      }
    }, 0);

  }

  /**
   * Returns null when no bean was stored for the class; the cast is unchecked and relies on
   * putBean having stored a matching type.
   */
  @SuppressWarnings({
      "hiding",
      "unchecked"
  })
  @Override
  public <T> T getBean(Class<T> clazz) {
    return ((T) beans_.get(clazz));
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  protected void showBottomHint(final String text) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SampleLessonEvaluationFragment_.super.showBottomHint(text);
      }
    }, 0);

  }

  @Override
  void showFinishButtonOnUiThread() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SampleLessonEvaluationFragment_.super.showFinishButtonOnUiThread();
      }
    }, 0);

  }

  @Override
  protected void showLanguageCollisionTooltip() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SampleLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
      }
    }, 0);

  }

  /**
   * Builder whose build() returns this subclass, not the base type, so the injection and view
   * binding above take effect.
   */
  public static class FragmentBuilder_
  extends FragmentBuilder<FragmentBuilder_, SampleLessonEvaluationFragment> {


    /**
     * Attaches the Bundle collected by the builder as the fragment arguments before returning the
     * new instance.
     */
    @Override
    public SampleLessonEvaluationFragment build() {
      SampleLessonEvaluationFragment_ fragment_ = new SampleLessonEvaluationFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
