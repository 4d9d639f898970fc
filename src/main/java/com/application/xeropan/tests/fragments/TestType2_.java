/*
 * Adds AndroidAnnotations wiring to TestType2, a fragment that inflates test_type_2_layout unless
 * its parent supplies a view. Its builder stores a TestDTO in the arguments. With this instance's
 * notifier briefly installed, onCreate loads a shared string array and injects the DTO and app
 * singletons. onViewCreated then fires onViewChanged, which binds three parallel sets of item
 * views plus the checker, description and correction views, attaches next and check handlers, and
 * runs initBase then initMain. showCorrectAnswer and the correct-answer popup methods forward to
 * the parent on the main thread, and onDestroyView nulls every bound view.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType2_
        extends TestType2
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by FragmentBuilder_.test and injectFragmentArguments_ for the serialized TestDTO.
     */
    public static final String TEST_ARG = "test";
    /**
     * Listener registry that is current only during onCreate; it is notified once when the view is
     * created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView, and internalFindViewById returns null in
     * both windows.
     */
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Registration goes to the current global notifier, which onCreate has just pointed at
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Overwrites a static field shared by all TestFragment subclasses.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        this.app = XeropanApplication_.getInstance();
        this.resourceManager = ResourceManager_.getInstance_(this.getActivity());
        this.audioManager = XAudioManager_.getInstance_(this.getActivity());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller expects.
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

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // If there are no arguments or no TEST_ARG key, test is left unchanged.
        if (args!= null) {
            if (args.containsKey(TestType2_.TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TestType2_.TEST_ARG));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs the instance notifier around init_ and super.onCreate, then puts the previous
        // one back so other fragments keep their own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if any; otherwise inflates without attaching to container,
        // leaving the attach to the fragment's host.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_2_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the references to all views bound in onViewChanged once the parent has finished
        // its teardown.
        super.onDestroyView();
        contentView_ = null;
        rippleView1 = null;
        rippleView2 = null;
        rippleView3 = null;
        textView1 = null;
        textView2 = null;
        textView3 = null;
        linearLayout1 = null;
        linearLayout2 = null;
        linearLayout3 = null;
        item1Main = null;
        item2Main = null;
        item3Main = null;
        check = null;
        container = null;
        checker = null;
        testDescription = null;
        testCorrectionView = null;
        rootLayout = null;
    }

    /**
     * Field bindings run first, so the listeners and the initBase and initMain calls that follow
     * see the views of the current layout.
     */
    public void onViewChanged(HasViews hasViews) {
        rippleView1 = hasViews.internalFindViewById(R.id.rippleView1);
        rippleView2 = hasViews.internalFindViewById(R.id.rippleView2);
        rippleView3 = hasViews.internalFindViewById(R.id.rippleView3);
        textView1 = hasViews.internalFindViewById(R.id.textView1);
        textView2 = hasViews.internalFindViewById(R.id.textView2);
        textView3 = hasViews.internalFindViewById(R.id.textView3);
        linearLayout1 = hasViews.internalFindViewById(R.id.linearLayout1);
        linearLayout2 = hasViews.internalFindViewById(R.id.linearLayout2);
        linearLayout3 = hasViews.internalFindViewById(R.id.linearLayout3);
        item1Main = hasViews.internalFindViewById(R.id.item1Main);
        item2Main = hasViews.internalFindViewById(R.id.item2Main);
        item3Main = hasViews.internalFindViewById(R.id.item3Main);
        check = hasViews.internalFindViewById(R.id.check);
        container = hasViews.internalFindViewById(R.id.container);
        checker = hasViews.internalFindViewById(R.id.checker);
        testDescription = hasViews.internalFindViewById(R.id.testDescription);
        testCorrectionView = hasViews.internalFindViewById(R.id.testCorrectionView);
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        // next is looked up into a local variable while check is also a field; each gets its
        // listener only when the view exists.
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    TestType2_.this.next();
                }

            });
        }
        if (check!= null) {
            check.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    TestType2_.this.check();
                }

            });
        }
        // initBase runs and then initMain, only after all views are bound.
        initBase();
        initMain();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after super so that contentView_ already holds the view from onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showCorrectAnswer() {
        // Defers the parent's showCorrectAnswer to the main thread through UiThreadExecutor with
        // zero delay; the popup methods below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType2_
                        .super
                        .showCorrectAnswer();
            }

        }, 0L);
    }

    /**
     * builder().test(dto).build() yields a TestType2 carrying dto in its arguments.
     */
    public static TestType2_.FragmentBuilder_ builder() {
        return new TestType2_.FragmentBuilder_();
    }

    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType2_
                        .super
                        .hideCorrectAnswerPopup();
            }

        }, 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isForTheFirstTime) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType2_
                        .super
                        .showCorrectAnswerPopup(isForTheFirstTime);
            }

        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<TestType2_.FragmentBuilder_, TestType2>
    {


        /**
         * Creates the instance and attaches the builder's bundle; test is read back from it in
         * onCreate.
         */
        public TestType2 build() {
            TestType2_ fragment_ = new TestType2_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Chainable; calling it again replaces the earlier DTO under the same key.
         */
        public TestType2_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TestType2_.TEST_ARG, test);
            return this;
        }

    }
}
