/*
 * Sets up a fill-the-gap typing test fragment of type TestType28. It binds the layout and click
 * handlers, fills in the shared services and the TestDTO argument, and moves the UI-updating
 * superclass calls onto the main thread. During onCreate, this instance's OnViewChangedNotifier is
 * made current so that init_ registers the fragment with it. onViewCreated fires that notifier,
 * and onViewChanged then looks up the views and finishes with initBase and init. FragmentBuilder_
 * writes the test under TEST_ARG, and onDestroyView releases every bound view.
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

public final class TestType28_
    extends TestType28
    implements OnViewChangedListener, HasViews, BeanHolder
{

    /**
     * Key used both by FragmentBuilder_.test to store the TestDTO and by injectFragmentArguments_
     * to read it back.
     */
    public final static String TEST_ARG = "test";
    /**
     * Holds the view from onCreateView. It is null outside the span between onCreateView and
     * onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class, because putBean overwrites by key.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * Must run while onViewChangedNotifier_ is current, which onCreate arranges, so that the
     * listener registration targets this fragment's notifier.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The titles array is static and shared across all TestFragment instances, and it is
        // reloaded from resources on each creation.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        // Leaves test untouched when the fragment has no arguments or lacks TEST_ARG.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap spans init_ and super.onCreate so that registrations made in both
        // attach here. The old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used if it is not null. Otherwise the typing-test layout is
        // inflated unattached, leaving the container to add it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fill_the_gap_typing_test, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets the old hierarchy be freed while the fragment
        // survives. They are bound again on the next onViewChanged.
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

    @Override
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
            // Without a check view no handler is set, and the rest of the binding still runs.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType28_.this.checkClicked();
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
                        TestType28_.this.nextClicked();
                    }

                }
                );
            }
        }
        // These run after all lookups and handlers are in place, so they can rely on the bound
        // fields.
        initBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here, after super.onViewCreated, guarantees contentView_ is set, so
        // onViewChanged finds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setTestInUI(final boolean isAfterFeedback, final int rightAnswers, final int totalTests) {
        // Posts the superclass body to the main thread with zero delay. A background caller
        // returns before the UI is updated. The task calls TestType28_.super, because calling this
        // override would just schedule itself again.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType28_.super.setTestInUI(isAfterFeedback, rightAnswers, totalTests);
            }

        }
        , 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setTestInUI() {
        // Same main-thread posting as the overload above, with nothing to capture.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType28_.super.setTestInUI();
            }

        }
        , 0);
    }

    /**
     * For example, builder().test(dto).build() gives a fragment whose test field equals dto after
     * onCreate.
     */
    public static TestType28_.FragmentBuilder_ builder() {
        return new TestType28_.FragmentBuilder_();
    }

    @Override
    protected void checkTest() {
        // The answer check updates views, so it is also deferred to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType28_.super.checkTest();
            }

        }
        , 0);
    }

    @Override
    protected void enableCheckIfNeeded() {
        // The check button's enabled state only changes when the posted task runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType28_.super.enableCheckIfNeeded();
            }

        }
        , 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Yields null when no bean of that class was stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    protected void hideCheckerAndShowNext() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType28_.super.hideCheckerAndShowNext();
            }

        }
        , 0);
    }

    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType28_.super.hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View >T internalFindViewById(int id) {
        // Lookups made before the view exists or after it is destroyed return null rather than
        // failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    protected void onLoadAnswerToInput(final String gapId) {
        // gapId is captured as final and handed unchanged to the superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType28_.super.onLoadAnswerToInput(gapId);
            }

        }
        , 0);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A later bean of the same class replaces the earlier one.
        beans_.put(beanClass, bean);
    }

    @Override
    protected void setTextToInputAndEnable(final String word) {
        // The word is captured at call time and applied to the input once the main thread runs the
        // task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType28_.super.setTextToInputAndEnable(word);
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isRightAnswered) {
        // isRightAnswered is captured when the call is made, so the delayed popup uses that value.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType28_.super.showCorrectAnswerPopup(isRightAnswered);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType28_.FragmentBuilder_, TestType28 >
    {


        @Override
        public TestType28 build() {
            // Builds the concrete class so that its lifecycle wiring applies, and attaches the
            // collected arguments before the fragment is used.
            TestType28_ fragment_ = new TestType28_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType28_.FragmentBuilder_ test(TestDTO test) {
            // Repeated calls overwrite TEST_ARG, so only the last TestDTO is delivered.
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
