/*
 * Subclasses TestFragment to fill its fields and run its setup once the view exists. onCreate runs
 * init_ before the superclass onCreate: init_ loads the answer titles, reads the test argument,
 * fetches the singleton managers and registers the fragment with this instance's notifier. When
 * onViewCreated fires, the notifier calls onViewChanged, which runs initBase while
 * internalFindViewById can search the new view. The popup methods are posted to the UI thread.
 * FragmentBuilder_ creates instances that carry the test as a serializable argument.
 */
package com.application.xeropan.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.models.tests.TestDTO;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestFragment_
        extends TestFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by FragmentBuilder_.test and injectFragmentArguments_, so both sides must
     * use this constant.
     */
    public final static String TEST_ARG = "test";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans stored by putBean, keyed by class; a second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration inside init_ attaches
        // to it; the previous notifier is restored afterwards so later registrations elsewhere
        // don't land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        correctAnswerTitles = getActivity().getResources().getStringArray(R.array.test_correction_popup_view_right_answers);
        // With no arguments bundle or no test key, test keeps the value the superclass gave it.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so internalFindViewById has a root to search; onDestroyView clears it again.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes lookups return null once the view is destroyed, instead of
        // finding views in a detached hierarchy.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, and so initBase, only after the view has been created, so views
        // looked up there resolve.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestFragment_.FragmentBuilder_ builder() {
        return new TestFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so any id yields null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TEST_ARG)) {
                test = ((TestDTO) args_.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initBase();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored; the cast is unchecked.
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Runs the superclass logic on the UI thread with zero delay, so this method may be called
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestFragment_.super.hideCorrectAnswerPopup();
            }

        }
                , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final  boolean isInitial) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // isInitial is final so the anonymous Runnable can capture it and pass it on
                // unchanged.
                TestFragment_.super.showCorrectAnswerPopup(isInitial);
            }

        }
                , 0);
    }

    /**
     * Chained use, e.g. TestFragment_.builder().test(dto).build(), yields a TestFragment_ whose
     * arguments hold dto.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<TestFragment_.FragmentBuilder_, TestFragment>
    {


        @Override
        public TestFragment build() {
            TestFragment_ fragment_ = new TestFragment_();
            // Arguments are attached before the fragment is returned, so injectFragmentArguments_
            // finds them when onCreate runs.
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestFragment_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }
    }

}
