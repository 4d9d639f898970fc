/*
 * Extends TestType4 so its lifecycle reads the TestDTO argument, fetches shared singletons and
 * binds views from test_type_4_layout to fields. It also routes several animation and popup
 * methods onto the main thread. In onCreate, init_ runs while this fragment's notifier is current.
 * onViewCreated then triggers onViewChanged, which binds the fields, wires the next, check and
 * translation buttons, and calls initBase followed by initMain. onDestroyView nulls each bound
 * field and contentView_, and FragmentBuilder_ creates instances carrying the test in their
 * arguments.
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
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestType4ItemView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType4_ extends TestType4
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String TEST_ARG = "test";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means init_ registers this fragment on its own notifier.
        // Restoring the previous one afterwards keeps other components' registrations out of it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and singletons are in place before super.onCreate runs, so the superclass can
        // already rely on test and the managers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fallback inflation happens only when the superclass returns no view. It does not
        // attach to container, leaving that to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_4_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null contentView_ makes internalFindViewById return null, so the next view creation
        // rebinds fresh views instead of reusing destroyed ones.
        contentView_ = null;
        upperLinearLayout = null;
        bottomLinearLayout = null;
        placeholderLayout = null;
        bottomLinearLayoutContainer = null;
        upperLinearLayoutContainer = null;
        checker = null;
        rootLayout = null;
        mediaPlayerContainer = null;
        testDescription = null;
        baseTestContainer = null;
        helpTextContainer = null;
        contentAudio = null;
        testCorrectionView = null;
        testHelperArrow = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Writes a static field of TestFragment, so the array is shared by and overwritten for all
        // test fragments.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view tree exists before onCreateView or after onDestroyView, so lookups return null
        // rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        // This cast is unchecked, so a type mismatch appears as ClassCastException at the field
        // assignment in onViewChanged.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets the descendant with that id, or null if this layout does not contain it.
        upperLinearLayout = hasViews.internalFindViewById(R.id.upperLinearLayout);
        bottomLinearLayout = hasViews.internalFindViewById(R.id.bottomLinearLayout);
        placeholderLayout = hasViews.internalFindViewById(R.id.placeholderLayout);
        bottomLinearLayoutContainer = hasViews.internalFindViewById(R.id.bottomLinearLayoutContainer);
        upperLinearLayoutContainer = hasViews.internalFindViewById(R.id.upperLinearLayoutContainer);
        checker = hasViews.internalFindViewById(R.id.checker);
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        mediaPlayerContainer = hasViews.internalFindViewById(R.id.mediaPlayerContainer);
        testDescription = hasViews.internalFindViewById(R.id.testDescription);
        baseTestContainer = hasViews.internalFindViewById(R.id.baseTestContainer);
        helpTextContainer = hasViews.internalFindViewById(R.id.helpTextContainer);
        contentAudio = hasViews.internalFindViewById(R.id.contentAudio);
        testCorrectionView = hasViews.internalFindViewById(R.id.testCorrectionView);
        testHelperArrow = hasViews.internalFindViewById(R.id.testHelperArrow);
        {
            // Each of the three button blocks attaches its listener only when the layout has that
            // id. A layout without check, for example, leaves checkCurrentTest reachable only by
            // other calls.
            View view = hasViews.internalFindViewById(R.id.next);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TestType4_.this.next();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.check);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TestType4_.this.checkCurrentTest();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.translation);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TestType4_.this.translate();
                    }
                });
            }
        }
        // initBase and initMain run after every field and listener above is set, so both can use
        // the bound views.
        initBase();
        initMain();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated. The notifier calls back onViewChanged on this
        // fragment because init_ registered it there.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TestType4> {

        @Override
        public TestType4 build() {
            // The subclass is instantiated so the overrides in this class take effect. The
            // builder's args become the fragment's arguments.
            TestType4_ fragment_ = new TestType4_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ test(TestDTO test) {
            // Uses the same TEST_ARG key that injectFragmentArguments_ reads, so the DTO reaches
            // the test field in onCreate.
            args.putSerializable(TestType4_.TEST_ARG, test);
            return this;
        }
    }

    /**
     * getBean yields null for a class never stored, and storing a class twice keeps only the
     * latest bean.
     */
    final private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void crossAnim(final TestType4ItemView fromView) {
        // The superclass animation is posted to the main thread with zero delay. It therefore runs
        // after this call returns, and callers off the main thread can invoke it too.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType4_.super.crossAnim(fromView);
            }
        }, 0);
    }

    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType4_.super.hideCorrectAnswerPopup();
            }
        }, 0);
    }

    /**
     * The override keeps package-private access like the superclass method, and only its body is
     * moved onto the main thread.
     */
    @Override
    void hideHelperArrow() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType4_.super.hideHelperArrow();
            }
        }, 0);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType4_.super.showCorrectAnswer();
            }
        }, 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isInitial) {
        // isInitial is final so the posted Runnable can capture it for the deferred call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType4_.super.showCorrectAnswerPopup(isInitial);
            }
        }, 0);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // If there are no arguments or the key is absent, test is left unchanged.
        if (args_ != null) {
            if (args_.containsKey(TEST_ARG)) {
                test = (TestDTO) args_.getSerializable(TEST_ARG);
            }
        }
    }

}
