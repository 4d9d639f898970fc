/*
 * Wires a TestType5 test fragment into the Android lifecycle through AndroidAnnotations. onCreate
 * registers the fragment with its own view-changed notifier, injects the TestDTO argument and
 * resolves the app, resource and audio singletons. onViewCreated then fires that notifier, and
 * onViewChanged binds the layout's views and click handlers before calling initBase and initMain.
 * Several UI methods of the parent are overridden so that their bodies are queued on the main
 * thread. FragmentBuilder_ packs the TestDTO into the argument bundle that
 * injectFragmentArguments_ later reads back.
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

public final class TestType5_
    extends TestType5
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by FragmentBuilder_.test, which writes the TestDTO, and
     * injectFragmentArguments_, which reads it back.
     */
    public static final String TEST_ARG = "test";
    /**
     * Notifier owned by this instance; it only learns of listeners that register while onCreate
     * has it installed as the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView, through which every internalFindViewById lookup goes; it is
     * null before creation and again after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance bean map keyed by class; a second put for the same class replaces the earlier
     * bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets the registration inside init_ land on it, and the
        // previous one is restored afterwards. init_ runs before super.onCreate, so the test and
        // managers are already set when the parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is dereferenced directly, so this relies on the fragment being attached
        // when onCreate runs.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // correctAnswerTitles is static on TestFragment, so every fragment created overwrites the
        // same shared array.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view. Only when it returns null is
        // test_type_5_layout inflated, with attachToRoot false because the fragment manager adds
        // the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_5_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root and each bound view after the parent's teardown stops the fragment
        // holding the old view tree. A later onViewChanged rebinds them from the new view.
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
        // Runs only after onViewCreated fires the notifier, so contentView_ is set; each lookup
        // yields its view, or null if the id is absent from the layout.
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
        // The next button is not kept in a field; it only gets a click handler, and that step is
        // skipped when the layout lacks it.
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    nextClicked();
                }

            }
            );
        }
        if (check!= null) {
            check.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    checkClicked();
                }

            }
            );
        }
        // initBase and initMain come last so that they see every bound field and listener.
        initBase();
        initMain();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier registered in onCreate; no view fields are
        // bound before this point.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType5_.FragmentBuilder_ builder() {
        return new TestType5_.FragmentBuilder_();
    }

    @Override
    protected void enableCheckIfNeeded() {
        // Queues the parent's method on the main thread through UiThreadExecutor with no added
        // delay. It may therefore be called from any thread, but it runs after this call returns.
        // The other UI overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_.super.enableCheckIfNeeded();
            }

        }
        , 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        // Returns null when no bean was put for the class. The cast is unchecked, so a wrong
        // mapping fails only where the result is used.
        return ((T) beans_.get(clazz));
    }

    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_.super.hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Yields null before the view is created or after it is destroyed, so callers must handle
        // a null result.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void setAdapter(final String[] test, final String user) {
        // The array and user are captured as final locals and passed to the parent only when the
        // queued task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_.super.setAdapter(test, user);
            }

        }
        , 0);
    }

    @Override
    public void setTestInUI(final boolean isCorrect, final int correctAnswers, final int inputLength) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_.super.setTestInUI(isCorrect, correctAnswers, inputLength);
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean end) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_.super.showCorrectAnswerPopup(end);
            }

        }
        , 0);
    }

    /**
     * Leaves test untouched when there are no arguments or no TEST_ARG entry. A fragment built
     * without calling test() therefore keeps whatever test already holds.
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
        extends FragmentBuilder<TestType5_.FragmentBuilder_, TestType5>
    {


        @Override
        public TestType5 build() {
            // The declared return type is the parent, but the instance is this subclass, so the
            // lifecycle hooks above are the ones that run.
            TestType5_ fragment_ = new TestType5_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the TestDTO as a Serializable under TEST_ARG and returns the builder so calls can
         * be chained.
         */
        public TestType5_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
