/*
 * Wires a quiz fragment into its lifecycle: it injects resources, singletons and the fragment
 * argument, looks up views and attaches click handlers, and routes UI updates onto the main
 * thread. In onCreate, init_ runs while this fragment's own notifier is installed, so the fragment
 * registers itself as the listener of that notifier. onViewCreated later fires the notifier, and
 * that drives onViewChanged to bind views, attach click handlers and call the superclass setup.
 * onDestroyView drops every bound view reference. The nested builder packs a TestDTO into the
 * arguments that injectFragmentArguments_ reads back.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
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

public final class TestType15_ extends TestType15 implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String TEST_ARG = "test";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Must run inside onCreate between the two replaceNotifier calls, so that the static
     * registration attaches this fragment to its own notifier and not to whichever notifier was
     * current before. It needs an attached activity, because every resource and singleton here is
     * reached through getActivity().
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
     * If the arguments are null or lack the key, test keeps whatever value it already had. The
     * cast assumes the stored Serializable is a TestDTO, as the builder's test method puts it.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    public static TestType15_.FragmentBuilder_ builder() {
        return new TestType15_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; it returns null for any class that was never put. A later putBean with
        // the same class replaces the earlier bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Each override below posts the superclass implementation to the UI thread with zero delay.
     * Callers on background threads can therefore use them, but the call returns before the UI
     * work actually runs.
     */
    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.hideCorrectAnswerPopup();
            }
        }, 0L);
    }

    @Override
    public void hideList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.hideList();
            }
        }, 0L);
    }

    @Override
    public void rightOrUserAnswerUI(final boolean right) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.rightOrUserAnswerUI(right);
            }
        }, 0L);
    }

    @Override
    void runCorrect() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.runCorrect();
            }
        }, 0L);
    }

    @Override
    void setResultUi(final boolean isRight) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.setResultUi(isRight);
            }
        }, 0L);
    }

    @Override
    public void setTagsUI(final int word_id, final String source) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.setTagsUI(word_id, source);
            }
        }, 0L);
    }

    @Override
    public void setTestInUI(final boolean value, final int goodAnswers, final int sumAnswers) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.setTestInUI(value, goodAnswers, sumAnswers);
            }
        }, 0L);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.showCorrectAnswer();
            }
        }, 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean showTitle) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.showCorrectAnswerPopup(showTitle);
            }
        }, 0L);
    }

    @Override
    public void showWebViewInUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.showWebViewInUi();
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active before. Restoring it after
        // super.onCreate keeps this fragment's registration from leaking into other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so injected fields and the test argument are already set when the
        // superclass onCreate executes.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. Only when it returns null is the fixed layout
        // inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_15_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these references lets the destroyed view hierarchy be collected. The next
        // onCreateView/onViewCreated pass binds fresh views through onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        webView = null;
        test15text1 = null;
        test15text2 = null;
        test15text3 = null;
        test15text4 = null;
        buttonContainer = null;
        webViewContainer = null;
        button1 = null;
        button2 = null;
        button3 = null;
        button4 = null;
        checker = null;
        testCorrectionView = null;
        testDescription = null;
        youtube = null;
        webViewScrollableRoot = null;
        rootLayout = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so every field is null if no content view
        // exists or the layout lacks that id.
        webView = hasViews.internalFindViewById(R.id.webView);
        test15text1 = hasViews.internalFindViewById(R.id.test15text1);
        test15text2 = hasViews.internalFindViewById(R.id.test15text2);
        test15text3 = hasViews.internalFindViewById(R.id.test15text3);
        test15text4 = hasViews.internalFindViewById(R.id.test15text4);
        buttonContainer = hasViews.internalFindViewById(R.id.buttonContainer);
        webViewContainer = hasViews.internalFindViewById(R.id.webViewContainer);
        button1 = hasViews.internalFindViewById(R.id.button1);
        button2 = hasViews.internalFindViewById(R.id.button2);
        button3 = hasViews.internalFindViewById(R.id.button3);
        button4 = hasViews.internalFindViewById(R.id.button4);
        checker = hasViews.internalFindViewById(R.id.checker);
        testCorrectionView = hasViews.internalFindViewById(R.id.testCorrectionView);
        testDescription = hasViews.internalFindViewById(R.id.testDescription);
        youtube = hasViews.internalFindViewById(R.id.youtube);
        webViewScrollableRoot = hasViews.internalFindViewById(R.id.webViewScrollableRoot);
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        View view_next = (hasViews.internalFindViewById(R.id.next));
        View view_check = (hasViews.internalFindViewById(R.id.check));
        // The null checks let a layout without next or check views bind without crashing; the
        // missing click handler is simply skipped.
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TestType15_.this.nextClicked();
                }
            });
        }
        if (view_check != null) {
            view_check.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TestType15_.this.checkClicked();
                }
            });
        }
        // Runs only after every view field has been assigned, so initBase and then initMain can
        // use them. initMain comes second and may rely on what initBase set up.
        initBase();
        initMain();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on every listener registered with this notifier, which is this
        // fragment after init_. The view is therefore bound only once super.onViewCreated has
        // finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has set contentView_ and after onDestroyView has
        // cleared it.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public static class FragmentBuilder_ extends FragmentBuilder<TestType15_.FragmentBuilder_, TestType15> {


        /**
         * Instantiates the subclass, not TestType15, so that the injection and binding above take
         * place. The args bundle accumulated through chained setter calls becomes the fragment
         * arguments.
         */
        public TestType15 build() {
            TestType15_ fragment_ = new TestType15_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType15_.FragmentBuilder_ test(TestDTO test) {
            // Uses the same TEST_ARG key that injectFragmentArguments_ reads. Calling this twice
            // keeps only the last TestDTO.
            args.putSerializable(TestType15_.TEST_ARG, test);
            return this;
        }

    }

}
