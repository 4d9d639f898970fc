/*
 * Wraps the TestType25 test fragment with AndroidAnnotations wiring for creation, argument
 * injection, view binding, click handling and main-thread dispatch. A TestDTO placed in the
 * arguments by the builder is read back in onCreate, together with the application and manager
 * singletons, before the base onCreate runs. Once the view exists, the per-instance notifier
 * drives onViewChanged, which binds the views, wires the next and check clicks, and calls initBase
 * and then initMain. Compared with its siblings, this fragment also queues checkTest,
 * selectItemInAdapter and a one-argument setAdapter on the main thread. There is no string
 * overload of setTestInUI.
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

public final class TestType25_
    extends TestType25
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * The builder writes the TestDTO under this key and injectFragmentArguments_ reads it back, so
     * both must use this constant.
     */
    public final static String TEST_ARG = "test";
    /**
     * The notifier is owned by this instance, is made global only during init_, and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the root for view lookups, and once it is cleared in onDestroyView every lookup
     * returns null.
     */
    private View contentView_;
    /**
     * Holds one bean per class, and storing again under the same class overwrites the earlier
     * bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Inflates test_type_5_layout only if the base class returned no view, and leaves attaching to
     * the container to the fragment manager.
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
        // Triggers onViewChanged, so the view fields are null until super.onViewCreated has
        // completed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType25_.FragmentBuilder_ builder() {
        return new TestType25_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is saved so it can be put back after super.onCreate, which
        // keeps this fragment's notifier from collecting other listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The fields set in init_ are ready before the base onCreate runs, which depends on this
        // order.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is non-null here only because onCreate runs while the fragment is
        // attached.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Writing this shared static on every creation means the last created fragment's resources
        // win.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        // A missing bundle or key leaves test unchanged rather than setting it to null.
        Bundle args = this.getArguments();
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null, and the code below guards only next and
        // check.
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
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType25_.this.nextClicked();
                }

            });
        }
        // check was assigned just above, so a layout without it skips the handler instead of
        // throwing.
        if (check!= null) {
            check.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType25_.this.checkClicked();
                }

            });
        }
        // Both init calls run after all view fields above are assigned, with initBase before
        // initMain.
        initBase();
        initMain();
    }

    @Override
    public void onDestroyView() {
        // Releases each view reference after the base teardown so the dead view tree can be
        // collected.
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
     * The result is not type-checked here, so a wrong expected type fails with a
     * ClassCastException in the caller.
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
     * The array is captured by reference, so edits to tags made before the task runs are visible
     * to the base method.
     */
    @Override
    public void setAdapter(final String[] tags, final String selected) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType25_
                    .super
                    .setAdapter(tags, selected);
            }

        }
        , 0);
    }

    /**
     * Package-private like the base method, and the index is passed through unchanged when the
     * task runs.
     */
    @Override
    void selectItemInAdapter(final int selected) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType25_
                    .super
                    .selectItemInAdapter(selected);
            }

        }
        , 0);
    }

    /**
     * checkTest is deferred to the main thread as well, so its caller returns before the check
     * runs, even on the main thread.
     */
    @Override
    protected void checkTest() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType25_
                    .super
                    .checkTest();
            }

        }
        , 0);
    }

    /**
     * The captured values are final copies, so later changes in the caller's variables do not
     * affect the queued call.
     */
    @Override
    public void setTestInUI(final boolean result, final int goodAnswers, final int rows) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType25_
                    .super
                    .setTestInUI(result, goodAnswers, rows);
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isInitial) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType25_
                    .super
                    .showCorrectAnswerPopup(isInitial);
            }

        }
        , 0);
    }

    /**
     * The one-argument overload is queued separately, and calls made from one thread run in the
     * order they were made.
     */
    @Override
    public void setAdapter(final String[] tags) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType25_
                    .super
                    .setAdapter(tags);
            }

        }
        , 0);
    }

    @Override
    protected void enableCheckIfNeeded() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType25_
                    .super
                    .enableCheckIfNeeded();
            }

        }
        , 0);
    }

    /**
     * Being queued, a hide issued after a show from the same thread runs after it.
     */
    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType25_
                    .super
                    .hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    /**
     * Accumulates arguments in the inherited bundle and returns the subclass typed as TestType25.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TestType25_.FragmentBuilder_, TestType25>
    {


        @Override
        public TestType25 build() {
            // Creating the subclass is what causes the injection and view wiring above to run.
            TestType25_ fragment_ = new TestType25_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType25_.FragmentBuilder_ test(TestDTO test) {
            // Stored as Serializable and read in onCreate, and returns this so the calls can be
            // chained before build().
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
