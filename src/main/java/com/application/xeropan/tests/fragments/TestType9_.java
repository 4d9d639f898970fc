/*
 * Sets up TestType9 at runtime: it injects services and the test argument during onCreate,
 * inflates the layout, and binds views and click handlers once the view is created. It then calls
 * initBase and initMain in that order. The UI methods are routed onto the main thread, and
 * references to injected views are dropped when the view is destroyed.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.XTextView;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestType9Item;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that performs the view lookup, argument injection and main-thread dispatch for
 * TestType9, and provides a builder that passes the test as a serializable argument.
 */
public final class TestType9_ extends TestType9 implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Argument key under which the builder stores the test and from which injectFragmentArguments_
   * reads it back.
   */
  public static final String TEST_ARG = "test";

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  /**
   * The notifier is swapped in only while init_ runs, so its listener registration goes to this
   * fragment's notifier, and the previous one is restored afterwards.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, viewGroup, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.test_type_9_layout, viewGroup, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Runs the base teardown first, which sets the destroy flag, and then drops the view
    // references. The button and text lists are not reset here.
    super.onDestroyView();
    contentView_ = null;
    rootLayout = null;
    upperLinearLayout = null;
    lowerLinearLayout = null;
    checker = null;
    questionText = null;
    testDescription = null;
    youtube = null;
    testCorrectionView = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    rootLayout = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout);
    upperLinearLayout = (LinearLayout) hasViews.internalFindViewById(R.id.upperLinearLayout);
    lowerLinearLayout = (LinearLayout) hasViews.internalFindViewById(R.id.lowerLinearLayout);
    checker = (Checker) hasViews.internalFindViewById(R.id.checker);
    questionText = (XTextView) hasViews.internalFindViewById(R.id.questionText);
    testDescription = (TestDescription) hasViews.internalFindViewById(R.id.testDescription);
    youtube = (FrameLayout) hasViews.internalFindViewById(R.id.youtube);
    testCorrectionView = (TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView);
    final ArrayList<TestType9Item> tmp_buttons = new ArrayList<TestType9Item>();
    TestType9Item btn_test9_0 = (TestType9Item) hasViews.internalFindViewById(R.id.button0);
    TestType9Item btn_test9_1 = (TestType9Item) hasViews.internalFindViewById(R.id.button1);
    TestType9Item btn_test9_2 = (TestType9Item) hasViews.internalFindViewById(R.id.button2);
    TestType9Item btn_test9_3 = (TestType9Item) hasViews.internalFindViewById(R.id.button3);
    final ArrayList<TextView> tmp_textViews = new ArrayList<TextView>();
    TextView tv_button_0 = (TextView) hasViews.internalFindViewById(R.id.button0text);
    TextView tv_button_1 = (TextView) hasViews.internalFindViewById(R.id.button1text);
    TextView tv_button_2 = (TextView) hasViews.internalFindViewById(R.id.button2text);
    TextView tv_button_3 = (TextView) hasViews.internalFindViewById(R.id.button3text);
    View next = hasViews.internalFindViewById(R.id.next);
    View check = hasViews.internalFindViewById(R.id.check);
    // An id missing from the layout is skipped, so the lists can hold fewer than four items.
    if (btn_test9_0 != null) {
      tmp_buttons.add(btn_test9_0);
    }
    if (btn_test9_1 != null) {
      tmp_buttons.add(btn_test9_1);
    }
    if (btn_test9_2 != null) {
      tmp_buttons.add(btn_test9_2);
    }
    if (btn_test9_3 != null) {
      tmp_buttons.add(btn_test9_3);
    }
    if (tv_button_0 != null) {
      tmp_textViews.add(tv_button_0);
    }
    if (tv_button_1 != null) {
      tmp_textViews.add(tv_button_1);
    }
    if (tv_button_2 != null) {
      tmp_textViews.add(tv_button_2);
    }
    if (tv_button_3 != null) {
      tmp_textViews.add(tv_button_3);
    }
    if (next != null) {
      next.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TestType9_.this.nextClicked();
        }
      }
      );
    }
    if (check != null) {
      check.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TestType9_.this.checkClicked();
        }
      }
      );
    }
    buttons = tmp_buttons;
    textViews = tmp_textViews;
    initBase();
    initMain();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static TestType9_.FragmentBuilder_ builder() {
    return new TestType9_.FragmentBuilder_();
  }

  /**
   * Returns the bean stored for the exact class, or null if none was put.
   */
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public void hideCorrectAnswerPopup() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        TestType9_.super.hideCorrectAnswerPopup();
      }
    }
    , 0);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  /**
   * Runs before super.onCreate, so the titles, test argument and singletons are in place before
   * any lifecycle code of the base class.
   */
  private void init_(Bundle savedInstanceState) {
    Resources resources_ = getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
    injectFragmentArguments_();
    app = XeropanApplication_.getInstance();
    resourceManager = ResourceManager_.getInstance_(getActivity());
    audioManager = XAudioManager_.getInstance_(getActivity());
  }

  /**
   * Stores the bean under its class, replacing any earlier bean of that class.
   */
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void showCorrectAnswer() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        TestType9_.super.showCorrectAnswer();
      }
    }
    , 0);
  }

  @Override
  public void showCorrectAnswerPopup(final boolean correct) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        TestType9_.super.showCorrectAnswerPopup(correct);
      }
    }
    , 0);
  }

  /**
   * A test set through bind is kept unless the arguments contain the test key.
   */
  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey(TEST_ARG)) {
        test = ((TestDTO) args_.getSerializable(TEST_ARG));
      }
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<TestType9_.FragmentBuilder_, TestType9> {

    @Override
    public TestType9 build() {
      TestType9_ fragment_ = new TestType9_();
      fragment_.setArguments(args);
      return fragment_;
    }

    /**
     * Stores the test as a Serializable under TEST_ARG, the key injectFragmentArguments_ reads.
     */
    public TestType9_.FragmentBuilder_ test(TestDTO test) {
      args.putSerializable(TEST_ARG, test);
      return this;
    }

  }

}
