/*
 * Subclass of TestType1 that connects the fragment to its layout, arguments and shared services.
 * onCreate makes this fragment's view-change notifier current while init_ registers the fragment,
 * loads the correction titles, reads the test from the arguments and fetches the application,
 * resource and audio singletons. onCreateView inflates test_type_1_layout unless the parent
 * already returns a view. onViewCreated then fires the notifier, so onViewChanged looks up every
 * view, attaches the next and check click handlers and calls initBase and initMain. onDestroyView
 * drops the view references, three popup methods move the parent's behavior onto the UI thread,
 * and FragmentBuilder_ creates instances with the test stored under TEST_ARG.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType1DropSpot;
import com.application.xeropan.views.Checker;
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

public final class TestType1_
    extends TestType1
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key under which FragmentBuilder_.test stores the serialized TestDTO and
     * injectFragmentArguments_ reads it back.
     */
    public final static String TEST_ARG = "test";
    /**
     * Holds the listeners registered while onCreate runs; onViewCreated fires it once to trigger
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept for internalFindViewById; it is null before onCreateView and after
     * onDestroyView, and lookups then return null.
     */
    private View contentView_;
    /**
     * Class-keyed store behind getBean and putBean; a second putBean for the same class replaces
     * the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current is what lets registerOnViewChangedListener in init_ attach
        // this fragment to it; restoring the previous notifier afterwards keeps later
        // registrations out of this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the test and the injected singletons are already
        // set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A static field on TestFragment, shared by all test fragments and reloaded each time one
        // of these is created.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        // Arguments are injected before the singletons; without a test argument the existing test
        // field is left as it was.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes priority, and the layout is inflated only as a fallback;
        // attachToRoot is false because the framework adds the returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_1_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, so the view references are cleared after the parent's
        // teardown to release the destroyed hierarchy.
        super.onDestroyView();
        contentView_ = null;
        upperLinearLayout = null;
        lowerLinearLayout = null;
        checker = null;
        check = null;
        rootLayout = null;
        testDescription = null;
        testCorrectionView = null;
        helpTextContainer = null;
        testHelperArrow = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks the id, and the cast throws if the view
        // has another type.
        upperLinearLayout = ((TestType1DropSpot) hasViews.internalFindViewById(R.id.upperLinearLayout));
        lowerLinearLayout = ((TestType1DropSpot) hasViews.internalFindViewById(R.id.lowerLinearLayout));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        check = ((LinearLayout) hasViews.internalFindViewById(R.id.check));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        testCorrectionView = ((TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView));
        helpTextContainer = ((TestHelpContainerView) hasViews.internalFindViewById(R.id.helpTextContainer));
        testHelperArrow = ((ImageView) hasViews.internalFindViewById(R.id.testHelperArrow));
        // The next button has no field; it only gets a click handler, and the null checks skip
        // handlers for views the layout does not contain.
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType1_.this.next();
                }

            }
            );
        }
        if (check!= null) {
            check.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType1_.this.checkCurrentTest();
                }

            }
            );
        }
        // initBase and then initMain run only after every field above is assigned and both click
        // handlers are set.
        initBase();
        initMain();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after onCreateView has stored contentView_, because every lookup in
        // onViewChanged goes through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType1_.FragmentBuilder_ builder() {
        return new TestType1_.FragmentBuilder_();
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when nothing was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Hands the parent's implementation to UiThreadExecutor with no delay, so callers on any
        // thread reach the UI thread; TestType1_.super calls TestType1's version rather than this
        // override, which avoids recursion.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType1_.super.hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType1_.super.showCorrectAnswer();
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isLeftPopup) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType1_.super.showCorrectAnswerPopup(isLeftPopup);
            }

        }
        , 0);
    }

    private void injectFragmentArguments_() {
        // If there are no arguments or the key is missing, test is not touched.
        Bundle args = this.getArguments();
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType1_.FragmentBuilder_, TestType1 >
    {


        /**
         * The arguments collected through test(...) become the fragment's arguments and are read
         * back in init_ during onCreate.
         */
        @Override
        public TestType1 build() {
            TestType1_ fragment_ = new TestType1_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType1_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
