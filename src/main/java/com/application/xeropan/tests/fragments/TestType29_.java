/*
 * Wraps the TestType29 fragment with AndroidAnnotations wiring. builder() packs a TestDTO into the
 * arguments, and onCreate injects it along with app-wide singletons. onViewCreated then fires
 * onViewChanged, which binds the views, attaches click handlers and runs initBase and init. A
 * per-instance notifier is installed only for the span of onCreate, so this fragment registers as
 * its listener. Several parent UI methods are overridden only to hand the parent call to the main
 * thread through UiThreadExecutor, and onDestroyView drops every bound view.
 */
package com.application.xeropan.tests.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.application.xeropan.views.input.InputView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType29_
        extends TestType29
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key under which the builder stores the TestDTO and from which
     * injectFragmentArguments_ reads it back; both sides must use this same constant.
     */
    public static final String TEST_ARG = "test";
    /**
     * Notifier that is current only while onCreate runs; it collects this fragment as its listener
     * and is fired once from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept between onCreateView and onDestroyView; while it is null,
     * internalFindViewById returns null for every id.
     */
    private View contentView_;
    /**
     * Backing store for getBean and putBean, keyed by class with one instance per key; a second
     * put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Must run while onViewChangedNotifier_ is the current notifier, since
     * registerOnViewChangedListener adds this fragment to whichever notifier is current at the
     * time.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Stores into a static field of TestFragment, so every test fragment sees the array most
        // recently loaded here.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        // Runs before super.onCreate, so test is already set when the parent's onCreate executes.
        injectFragmentArguments_();
        this.app = XeropanApplication_.getInstance();
        this.resourceManager = ResourceManager_.getInstance_(this.getActivity());
        this.audioManager = XAudioManager_.getInstance_(this.getActivity());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; asking for the wrong view type for an id fails only where the result is
        // used.
        return (contentView_ == null)
                ? null
                : ((T) (contentView_.findViewById(id)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setTestInUI(final boolean animated, final int goodAnswersInRow, final int rowsCompleted) {
        // Hands the parent implementation to UiThreadExecutor with no delay so it runs on the main
        // thread whichever thread calls it; each overridden UI method below follows this pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType29_
                        .super
                        .setTestInUI(animated, goodAnswersInRow, rowsCompleted);
            }

        }, 0L);
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // With no arguments or no TEST_ARG entry, test keeps whatever value it already had, as for
        // a fragment built without calling test(...).
        if (args!= null) {
            if (args.containsKey(TestType29_.TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TestType29_.TEST_ARG));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier and restores the previous one after super.onCreate, so
        // listener registration during creation lands only on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fill_the_gap_typing_test, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bound views after the parent's teardown keeps the fragment from holding on
        // to the destroyed view tree.
        contentView_ = null;
        webView = null;
        fillTheGapTypingRoot = null;
        checker = null;
        testDescription = null;
        contentAudio = null;
        testCorrectionView = null;
        audio = null;
        testContentContainer = null;
        messageInputLayout = null;
        nextBtn = null;
        nextBtnTopSpace = null;
    }

    /**
     * Binds each field from contentView_, so any id absent from the inflated layout leaves its
     * field null.
     */
    public void onViewChanged(HasViews hasViews) {
        webView = hasViews.internalFindViewById(R.id.webView);
        fillTheGapTypingRoot = hasViews.internalFindViewById(R.id.fillTheGapTypingRoot);
        checker = hasViews.internalFindViewById(R.id.checker);
        testDescription = hasViews.internalFindViewById(R.id.testDescription);
        contentAudio = hasViews.internalFindViewById(R.id.contentAudio);
        testCorrectionView = hasViews.internalFindViewById(R.id.testCorrectionView);
        audio = hasViews.internalFindViewById(R.id.audio);
        testContentContainer = hasViews.internalFindViewById(R.id.testContentContainer);
        messageInputLayout = hasViews.internalFindViewById(R.id.messageInputLayout);
        nextBtn = hasViews.internalFindViewById(R.id.nextBtn);
        nextBtnTopSpace = hasViews.internalFindViewById(R.id.nextBtnTopSpace);
        View view_check = hasViews.internalFindViewById(R.id.check);
        View view_next = hasViews.internalFindViewById(R.id.next);
        // The check and next buttons get listeners only if present; their clicks go to
        // checkClicked and nextClicked.
        if (view_check != null) {
            view_check.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    TestType29_.this.checkClicked();
                }

            });
        }
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    TestType29_.this.nextClicked();
                }

            });
        }
        // initBase runs before init, and both run only after every field above is bound, so they
        // can use the views.
        initBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment now that contentView_ is set and lookups can
        // succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setTestInUI() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType29_
                        .super
                        .setTestInUI();
            }

        }, 0L);
    }

    @Override
    protected void onLoadAnswerToInput(final String answer) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType29_
                        .super
                        .onLoadAnswerToInput(answer);
            }

        }, 0L);
    }

    @Override
    protected void hideCheckerAndShowNext() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType29_
                        .super
                        .hideCheckerAndShowNext();
            }

        }, 0L);
    }

    @Override
    protected void setTextToInputAndEnable(final String t) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType29_
                        .super
                        .setTextToInputAndEnable(t);
            }

        }, 0L);
    }

    @Override
    protected void enableCheckIfNeeded() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType29_
                        .super
                        .enableCheckIfNeeded();
            }

        }, 0L);
    }

    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType29_
                        .super
                        .hideCorrectAnswerPopup();
            }

        }, 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isForTheFirstTime) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType29_
                        .super
                        .showCorrectAnswerPopup(isForTheFirstTime);
            }

        }, 0L);
    }

    @Override
    protected void checkTest() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType29_
                        .super
                        .checkTest();
            }

        }, 0L);
    }

    /**
     * Entry point for creating the fragment with arguments, for example
     * builder().test(dto).build().
     */
    public static TestType29_.FragmentBuilder_ builder() {
        return new TestType29_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<TestType29_.FragmentBuilder_, TestType29>
    {


        /**
         * Returns a new TestType29_ typed as TestType29 that carries the builder's args bundle,
         * which onCreate later unpacks.
         */
        public TestType29 build() {
            TestType29_ fragment_ = new TestType29_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the DTO as a Serializable under TEST_ARG and returns the builder for chaining.
         */
        public TestType29_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TestType29_.TEST_ARG, test);
            return this;
        }

    }
}
