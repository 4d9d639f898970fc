/*
 * Subclass of TestType21 that adds AndroidAnnotations wiring for the fill-the-gap fragment.
 * onCreate swaps in this fragment's own view-change notifier while init_ loads the popup titles,
 * reads the test argument and fetches singletons. After the view is created, onViewChanged binds
 * the web view, recycler view, checker and other views from test_type_5_layout, attaches the next
 * and check click handlers, and then runs initBase and initMain. The overrides of checkTest,
 * enableCheckIfNeeded, both setAdapter variants, selectItemInAdapter, setTestInUI and the popup
 * methods each hand the parent call to UiThreadExecutor for the main thread. This lets the
 * JavaScript bridge and other background callers use them.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType21_
  extends TestType21
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Bundle key shared by the builder's test method and injectFragmentArguments_; both sides have
   * to use the same string.
   */
  public static final String TEST_ARG = "test";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
  private View contentView_;

  @Override
  protected void checkTest() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType21_.super.checkTest();
      }

    }
    , 0);
  }

  @Override
  protected void enableCheckIfNeeded() {
    // Called from onItemClicked paths and from the base fragment; running it on the main thread
    // keeps checker updates off the bridge thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType21_.super.enableCheckIfNeeded();
      }

    }
    , 0);
  }

  @Override
  public void hideCorrectAnswerPopup() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType21_.super.hideCorrectAnswerPopup();
      }

    }
    , 0);
  }

  /**
   * Runs inside onCreate before super.onCreate, so test and the singletons are ready when the
   * parent initializes. The listener registration goes to onViewChangedNotifier_, which onCreate
   * has just made current.
   */
  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Static field shared by every TestFragment, refreshed from the same array resource on each
    // creation.
    TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
    injectFragmentArguments_();
    app = XeropanApplication_.getInstance();
    resourceManager = ResourceManager_.getInstance_(getActivity());
    audioManager = XAudioManager_.getInstance_(getActivity());
  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    // With no bundle or no "test" key, test keeps whatever value it already had.
    if (args!= null) {
      if (args.containsKey(TEST_ARG)) {
        test = ((TestDTO) args.getSerializable(TEST_ARG));
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lookups before onCreateView or after onDestroyView return null, so onViewChanged would bind
    // nulls.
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
    // The displaced notifier is restored after super.onCreate, so registrations made during
    // creation reach only this fragment.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Falls back to the layout shared with test type 5, inflated without attaching because the
      // fragment manager adds the returned view.
      contentView_ = inflater.inflate(R.layout.test_type_5_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Nulls every view field bound in onViewChanged so no view outlives its teardown. Any code
    // that runs later has to allow for these being null.
    super.onDestroyView();
    contentView_ = null;
    webView = null;
    webViewContainer = null;
    rootLayout = null;
    audio = null;
    recyclerView = null;
    check = null;
    listViewRelative = null;
    checker = null;
    testDescription = null;
    contentAudio = null;
    testCorrectionView = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup returns null when the id is missing from the layout, and a null field is simply
    // stored as null.
    webView = ((XWebView) hasViews.internalFindViewById(R.id.webView));
    webViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.webViewContainer));
    rootLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.rootLayout));
    audio = ((RelativeLayout) hasViews.internalFindViewById(R.id.audio));
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    check = ((LinearLayout) hasViews.internalFindViewById(R.id.check));
    listViewRelative = ((FrameLayout) hasViews.internalFindViewById(R.id.listViewRelative));
    checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
    testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
    contentAudio = ((ContentAudio) hasViews.internalFindViewById(R.id.contentAudio));
    testCorrectionView = ((TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView));
    // The next button is only looked up to attach its click handler and is not kept in a field. A
    // null button or check view just gets no listener.
    View view = hasViews.internalFindViewById(R.id.next);
    if (view!= null) {
      view.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TestType21_.this.nextClicked();
        }

      }
      );
    }
    if (check!= null) {
      check.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TestType21_.this.checkClicked();
        }

      }
      );
    }
    // initBase and initMain run only after every view field is bound and the handlers are
    // attached.
    initBase();
    initMain();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged only once onCreateView has set contentView_, so the view lookups
    // succeed.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setAdapter(final String[] tags, final String selected) {
    // Wraps the two-argument setAdapter from the parent chain the same way, so it always runs on
    // the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType21_.super.setAdapter(tags, selected);
      }

    }
    , 0);
  }

  @Override
  public void setAdapter(final String[] tags) {
    // setTags calls this overload from the JavaScript bridge thread; routing it here means the
    // adapter is built and attached on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType21_.super.setAdapter(tags);
      }

    }
    , 0);
  }

  @Override
  void selectItemInAdapter(final int tagId) {
    // Also called from setTags on the bridge thread, so the adapter selection and refresh are
    // moved to the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType21_.super.selectItemInAdapter(tagId);
      }

    }
    , 0);
  }

  @Override
  public void setTestInUI(final boolean result, final int goodAnswers, final int rows) {
    // Passes result, goodAnswers and rows unchanged to the parent on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType21_.super.setTestInUI(result, goodAnswers, rows);
      }

    }
    , 0);
  }

  @Override
  public void showCorrectAnswerPopup(final boolean isInitial)
  {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType21_.super.showCorrectAnswerPopup(isInitial);
      }

    }
    , 0);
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
      extends FragmentBuilder<FragmentBuilder_, TestType21>
  {


    @Override
    public TestType21 build() {
      // The builder's bundle becomes the fragment's arguments and is read back in
      // injectFragmentArguments_ during onCreate.
      TestType21_ fragment_ = new TestType21_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ test(TestDTO test) {
      // Stores the test under the same "test" key that TEST_ARG names.
      args.putSerializable("test", test);
      return this;
    }

  }

}
