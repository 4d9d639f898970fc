/*
 * Wraps the TestType24 test fragment with AndroidAnnotations wiring for creation, argument
 * injection, view binding, click handling and main-thread dispatch. builder() stores a TestDTO in
 * the arguments, and onCreate reads it back and sets the application and manager fields before the
 * base onCreate runs. onViewCreated then fires this instance's notifier, which calls onViewChanged
 * to look up the views, attach the next and check click handlers, and run initBase and then
 * initMain. Several UI-updating base methods are overridden so their bodies are queued on the main
 * thread, and onDestroyView drops the view references.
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

public final class TestType24_
    extends TestType24
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Bundle key used by both the builder's test() setter and injectFragmentArguments_, so the
     * TestDTO round-trips only through this constant.
     */
    public final static String TEST_ARG = "test";
    /**
     * onCreate installs this notifier globally just long enough for init_ to register the fragment
     * as its listener, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Every view lookup goes through this root, so after onDestroyView nulls it,
     * internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Keyed by class, so each class holds at most one bean, and a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Keeps the view the base class builds and inflates test_type_5_layout only when that is null,
     * without attaching it to the container, because the fragment manager adds the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_5_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View binding and initBase/initMain therefore happen only after super.onViewCreated has
        // returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType24_.FragmentBuilder_ builder() {
        return new TestType24_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and it is restored below so that
        // objects created later do not register on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first, so test, app, resourceManager and audioManager are already set when
        // the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This static field is shared by every TestFragment, and each fragment creation reloads it
        // and overwrites the value another instance set.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        // Without arguments or without a "test" entry, test keeps whatever value it already had.
        Bundle args = this.getArguments();
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when its id is absent from the current layout, so any of these
        // fields can end up null.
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
        // The next button is used only for its click handler, so it stays a local, and no handler
        // is attached if the id is missing.
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType24_.this.nextClicked();
                }

            });
        }
        if (check!= null) {
            check.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType24_.this.checkClicked();
                }

            });
        }
        // Both init calls run only after every view field above has been assigned, with initBase
        // first.
        initBase();
        initMain();
    }

    @Override
    public void onDestroyView() {
        // The views are released after the base teardown so the destroyed hierarchy is not kept
        // alive, and they are bound again on the next onViewCreated.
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

    /**
     * The cast is unchecked, so a caller expecting the wrong view type gets a ClassCastException
     * at its own assignment or cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T extends View >T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    /**
     * Returns null when no bean was stored for that class.
     */
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * The parameters are final so the Runnable can capture them. The base method is posted to the
     * main thread with zero delay instead of running in the caller, so even a main-thread caller
     * sees it run later.
     */
    @Override
    public void setTestInUI(final boolean result, final int goodAnswers, final int rows) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType24_
                    .super
                    .setTestInUI(result, goodAnswers, rows);
            }

        }
        , 0);
    }

    @Override
    public void setTestInUI(final String result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType24_
                    .super
                    .setTestInUI(result);
            }

        }
        , 0);
    }

    @Override
    protected void enableCheckIfNeeded() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType24_
                    .super
                    .enableCheckIfNeeded();
            }

        }
        , 0);
    }

    /**
     * The tags array is captured by reference, so changes made to it before the queued task runs
     * are seen by the base method.
     */
    @Override
    public void setAdapter(final String[] tags, final String selected) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType24_
                    .super
                    .setAdapter(tags, selected);
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isInitial) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType24_
                    .super
                    .showCorrectAnswerPopup(isInitial);
            }

        }
        , 0);
    }

    /**
     * Calls made from one thread reach the main queue in order, so a hide requested after a show
     * runs after it.
     */
    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType24_
                    .super
                    .hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    /**
     * Collects arguments in the inherited args bundle, and build() returns the subclass typed as
     * TestType24.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TestType24_.FragmentBuilder_, TestType24>
    {


        @Override
        public TestType24 build() {
            // Instantiating the subclass is what makes the onCreate and onViewChanged wiring above
            // take effect.
            TestType24_ fragment_ = new TestType24_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType24_.FragmentBuilder_ test(TestDTO test) {
            // The read-back happens in onCreate via injectFragmentArguments_, and returning this
            // allows chaining, as in builder().test(dto).build().
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
