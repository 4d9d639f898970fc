/*
 * Subclass of TestType20 that adds AndroidAnnotations wiring around the parent fragment. onCreate
 * temporarily installs this fragment's own view-change notifier while init_ loads the
 * correction-popup titles, reads the test argument and fetches the app, resource and audio
 * singletons. Once the view exists, onViewCreated fires onViewChanged, which looks up the fragment
 * container and then runs initBase and initMain. The popup show and hide overrides hand the parent
 * call to the main thread, and builder() creates instances whose "test" argument is read back by
 * injectFragmentArguments_.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType20_
  extends TestType20
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Bundle key shared by the builder's test method and injectFragmentArguments_; if one changes
   * without the other, test stays unset.
   */
  public static final String TEST_ARG = "test";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
  private View contentView_;

  @Override
  public void hideCorrectAnswerPopup() {
    // Hands the parent call to UiThreadExecutor with an empty id and zero delay, so callers on any
    // thread can hide the popup.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType20_.super.hideCorrectAnswerPopup();
      }

    }
    , 0);
  }

  @Override
  public void showCorrectAnswerPopup(final boolean isInitial) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType20_.super.showCorrectAnswerPopup(isInitial);
      }

    }
    , 0);
  }

  /**
   * Runs inside onCreate before super.onCreate, so test, app, resourceManager and audioManager are
   * already set when the parent's onCreate runs. registerOnViewChangedListener attaches this
   * fragment to whichever notifier is current, and onCreate has just made that
   * onViewChangedNotifier_.
   */
  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Static field shared by every TestFragment, overwritten with the same string array each time
    // a fragment is created.
    TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
    injectFragmentArguments_();
    app = XeropanApplication_.getInstance();
    resourceManager = ResourceManager_.getInstance_(getActivity());
    audioManager = XAudioManager_.getInstance_(getActivity());
    audioManager = XAudioManager_.getInstance_(getActivity());
  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    // A missing bundle or missing key leaves test untouched, for example null on a fragment built
    // without calling test().
    if (args!= null) {
      if (args.containsKey(TEST_ARG)) {
        test = ((TestDTO) args.getSerializable(TEST_ARG));
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lookups made before onCreateView or after onDestroyView get null instead of failing.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier it displaced. That notifier is restored after
    // super.onCreate, so listeners registered during creation reach only this fragment's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view supplied by the parent takes priority. Otherwise test_type_20_layout is inflated
    // without attaching, because the fragment manager adds the returned view itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.test_type_20_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the view references after teardown, so internalFindViewById returns null and no stale
    // container is kept.
    contentView_ = null;
    fragmentContainer = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The container has to be bound before initBase and initMain run, since those run straight
    // after this lookup.
    fragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
    initBase();
    initMain();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged only after onCreateView has set contentView_, so the lookups in
    // onViewChanged can find their views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Returns null for any class that was never stored through putBean.
    @SuppressWarnings("unchecked")
    T result = ((T) beans_.get(beanClass));
    return result;
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, TestType20>
  {


    @Override
    public TestType20 build() {
      // The builder's bundle becomes the fragment's arguments, which injectFragmentArguments_
      // reads during onCreate.
      TestType20_ fragment_ = new TestType20_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ test(TestDTO test) {
      args.putSerializable("test", test);
      return this;
    }

  }

}
