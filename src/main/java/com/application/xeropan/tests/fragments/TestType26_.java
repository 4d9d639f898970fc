/*
 * Wraps the TestType26 test fragment with AndroidAnnotations wiring. A TestDTO passed through
 * builder() lands in the fragment arguments and is injected in onCreate, along with the
 * application and manager singletons, before the base onCreate runs. After the view is created,
 * the fragment's own notifier calls onViewChanged, which binds the views, attaches the next and
 * check click handlers, and runs initBase followed by initMain. Several base UI methods are
 * rerouted so their bodies run on the main thread, and onDestroyView clears every bound view.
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

public final class TestType26_
    extends TestType26
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Shared key between the builder's test() and injectFragmentArguments_, and it must match on
     * both sides for the TestDTO to arrive.
     */
    public final static String TEST_ARG = "test";
    /**
     * Made the global notifier only around init_, so that registerOnViewChangedListener targets
     * this instance, and fired in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The lookup root for internalFindViewById, which returns null once this is cleared in
     * onDestroyView.
     */
    private View contentView_;
    /**
     * One bean per class key, where a repeated putBean replaces the stored bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Falls back to inflating test_type_5_layout only when super returns null, and never attaches
     * the view to the container itself.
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
        // Binding therefore happens after the base onViewCreated, so the base method cannot see
        // the bound view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType26_.FragmentBuilder_ builder() {
        return new TestType26_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap is undone after super.onCreate, so only this fragment registers on its
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Running init_ first makes test and the manager fields available to the base onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This static is overwritten by each new TestFragment, so every instance reads the most
        // recently loaded array.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        // A null bundle or a missing "test" key leaves test as it was.
        Bundle args = this.getArguments();
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the layout yields a null field, and only next and check are
        // null-checked before use.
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
        // Kept local because only its click handler matters, and no handler is set if the id is
        // missing.
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType26_.this.nextClicked();
                }

            });
        }
        if (check!= null) {
            check.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType26_.this.checkClicked();
                }

            });
        }
        // Runs initBase and then initMain, after all views are bound.
        initBase();
        initMain();
    }

    @Override
    public void onDestroyView() {
        // Nulling after super.onDestroyView stops the fragment from keeping the destroyed views
        // alive until they are rebound.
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
     * The cast is unchecked, so a type mismatch shows up as a ClassCastException where the result
     * is used.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T extends View >T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Posted to the main thread with zero delay instead of running in the caller, so it runs later
     * even when the caller is already on the main thread.
     */
    @Override
    public void setTestInUI(final boolean result, final int goodAnswers, final int rows) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType26_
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
                TestType26_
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
                TestType26_
                    .super
                    .enableCheckIfNeeded();
            }

        }
        , 0);
    }

    /**
     * The tags array is shared with the queued task, so writes to it before the task runs are
     * visible to the base method.
     */
    @Override
    public void setAdapter(final String[] tags, final String selected) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType26_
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
                TestType26_
                    .super
                    .showCorrectAnswerPopup(isInitial);
            }

        }
        , 0);
    }

    /**
     * Both popup calls go through the same main-thread queue, so from one thread they run in call
     * order.
     */
    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType26_
                    .super
                    .hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    /**
     * Fills the inherited args bundle, and build() hands back the subclass typed as TestType26.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TestType26_.FragmentBuilder_, TestType26>
    {


        @Override
        public TestType26 build() {
            // Creating the subclass is what triggers the injection and view wiring defined above.
            TestType26_ fragment_ = new TestType26_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType26_.FragmentBuilder_ test(TestDTO test) {
            // Serialised into the arguments and read back in onCreate, and returns this so calls
            // can be chained.
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
