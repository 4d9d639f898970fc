/*
 * Sets up a fill-the-gap typing test fragment: it binds the layout, fills in the shared app
 * services and the TestDTO argument, and runs the UI-updating calls of TestType27 on the main
 * thread. onCreate swaps in this instance's OnViewChangedNotifier so that init_ registers the
 * fragment with it. onViewCreated then fires that notifier, and onViewChanged binds the views and
 * click handlers before running initBase and init. onDestroyView clears the bound views, and
 * FragmentBuilder_ stores the test under TEST_ARG, which injectFragmentArguments_ reads back
 * during onCreate.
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

public final class TestType27_
    extends TestType27
    implements OnViewChangedListener, HasViews, BeanHolder
{

    /**
     * Bundle key shared by two members: FragmentBuilder_.test writes the TestDTO under it and
     * injectFragmentArguments_ reads it back.
     */
    public final static String TEST_ARG = "test";
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and in
     * both cases internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class, so each class holds at most one bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * Runs inside onCreate while onViewChangedNotifier_ is the current notifier, so the
     * registration below attaches this fragment to its own notifier.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // correctAnswerTitles is static on TestFragment and shared by all test fragments, and each
        // fragment creation reloads it from the same resource array.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        // If there are no arguments, or no TEST_ARG entry, test keeps whatever value it already
        // had.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // The swap must cover both init_ and super.onCreate so that listeners registered in them
        // attach to this fragment's notifier. The previous notifier is put back afterwards so that
        // later registrations elsewhere are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins. The typing-test layout is inflated only when
        // that view is null, and with attachToRoot false, since the fragment's container adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fill_the_gap_typing_test, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view hierarchy be freed while the fragment
        // itself stays alive. onViewChanged binds fresh ones when a new view is created.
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
     * Reached from onViewCreated through onViewChangedNotifier_. Any id missing from the layout
     * leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        webView = ((XWebView) hasViews.internalFindViewById(R.id.webView));
        fillTheGapTypingRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.fillTheGapTypingRoot));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        contentAudio = ((ContentAudio) hasViews.internalFindViewById(R.id.contentAudio));
        testCorrectionView = ((TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView));
        audio = ((RelativeLayout) hasViews.internalFindViewById(R.id.audio));
        testContentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.testContentContainer));
        messageInputLayout = ((InputView) hasViews.internalFindViewById(R.id.messageInputLayout));
        nextBtn = ((ConstraintLayout) hasViews.internalFindViewById(R.id.nextBtn));
        nextBtnTopSpace = ((Space) hasViews.internalFindViewById(R.id.nextBtnTopSpace));
        {
            View view = hasViews.internalFindViewById(R.id.check);
            // A handler is attached only when the view exists, so a layout without a check button
            // just has none.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType27_.this.checkClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.next);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType27_.this.nextClicked();
                    }

                }
                );
            }
        }
        // initBase and init run last, so every field and click handler above is already bound when
        // they run.
        initBase();
        init();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after contentView_ has been set by onCreateView, so the lookups
        // there find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setTestInUI(final boolean isAfterFeedback, final int rightAnswers, final int totalTests) {
        // The superclass body is posted to the main thread with zero delay. When this is called
        // from a background thread, it returns before the UI changes. The task must call
        // TestType27_.super; calling this override again would only post another task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType27_.super.setTestInUI(isAfterFeedback, rightAnswers, totalTests);
            }

        }
        , 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setTestInUI() {
        // Same main-thread hand-off as the three-argument overload, with no arguments to capture.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType27_.super.setTestInUI();
            }

        }
        , 0);
    }

    /**
     * Typical use is builder().test(dto).build(), which yields a fragment whose onCreate puts dto
     * into test.
     */
    public static TestType27_.FragmentBuilder_ builder() {
        return new TestType27_.FragmentBuilder_();
    }

    @Override
    protected void checkTest() {
        // Checking touches views, so it is moved to the main thread the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType27_.super.checkTest();
            }

        }
        , 0);
    }

    @Override
    protected void enableCheckIfNeeded() {
        // Runs on the main thread, so the check button's state changes only once the posted task
        // executes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType27_.super.enableCheckIfNeeded();
            }

        }
        , 0);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for any class that was never passed to putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    protected void hideCheckerAndShowNext() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType27_.super.hideCheckerAndShowNext();
            }

        }
        , 0);
    }

    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType27_.super.hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    @SuppressWarnings("unchecked")
    public<T extends View >T internalFindViewById(int id) {
        // Guards against lookups before onCreateView or after onDestroyView, which get null
        // instead of an exception.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    protected void onLoadAnswerToInput(final String gapId) {
        // gapId is final so that the task can capture it, and the superclass receives the same
        // value when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType27_.super.onLoadAnswerToInput(gapId);
            }

        }
        , 0);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Putting a second bean of the same class replaces the first.
        beans_.put(beanClass, bean);
    }

    @Override
    protected void setTextToInputAndEnable(final String word) {
        // word is captured unchanged and applied to the input on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType27_.super.setTextToInputAndEnable(word);
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isRightAnswered) {
        // The flag is captured as it was at call time, so the popup reflects that value even
        // though it appears later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType27_.super.showCorrectAnswerPopup(isRightAnswered);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType27_.FragmentBuilder_, TestType27 >
    {


        @Override
        public TestType27 build() {
            // The concrete subclass is built so that the onCreate and view wiring above runs. The
            // arguments must be set before the fragment is attached.
            TestType27_ fragment_ = new TestType27_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType27_.FragmentBuilder_ test(TestDTO test) {
            // Calling test again overwrites TEST_ARG, so only the last TestDTO reaches the
            // fragment.
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
