/*
 * Subclass of TestType22 that wires the fragment up at runtime. onCreate fills in the test
 * argument and the application, resource and audio singletons. onViewCreated binds the layout
 * views and click handlers, and onDestroyView drops those view references. View binding goes
 * through a notifier that is installed only while onCreate runs, so the listener registered in
 * init_ is the one fired from onViewCreated. Several UI methods are overridden only to post the
 * superclass call to the main thread through UiThreadExecutor, and instances come from
 * FragmentBuilder_, which stores the test in the arguments bundle.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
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

public final class TestType22_
    extends TestType22
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by FragmentBuilder_.test, which writes the TestDTO, and
     * injectFragmentArguments_, which reads it back.
     */
    public final static String TEST_ARG = "test";
    /**
     * Per-instance notifier; it collects the listener registered during onCreate and is fired once
     * the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class: a second putBean with the same class replaces
     * the first, and getBean for a class never stored returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view returned by onCreateView; it is null before the view is created and after
     * onDestroyView, and internalFindViewById relies on that.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so that registerOnViewChangedListener in
        // init_ lands here; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that test and the injected managers are already set when
        // the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This is a static field on TestFragment, so every test fragment sees the titles loaded by
        // whichever instance ran this last.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // With no arguments, or with no "test" key, test keeps whatever value it already had.
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating test_type_5_layout when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_5_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only now that contentView_ is set, so the lookups find the inflated
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view, so every field bound in onViewChanged may be null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = hasViews.internalFindViewById(R.id.webView);
        webViewContainer = hasViews.internalFindViewById(R.id.webViewContainer);
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        audio = ((RelativeLayout) hasViews.internalFindViewById(R.id.audio));
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        check = ((LinearLayout) hasViews.internalFindViewById(R.id.check));
        listViewRelative = hasViews.internalFindViewById(R.id.listViewRelative);
        checker = hasViews.internalFindViewById(R.id.checker);
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        contentAudio = ((ContentAudio) hasViews.internalFindViewById(R.id.contentAudio));
        testCorrectionView = ((TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView));
        // The next view is looked up locally and gets a listener only when the layout contains it;
        // check is guarded the same way below.
        View nextView = hasViews.internalFindViewById(R.id.next);
        if (nextView!= null) {
            nextView.setOnClickListener(new View.OnClickListener() {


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
        // initBase and then initMain run after every field above is bound, so both can use the
        // views.
        initBase();
        initMain();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> interfaceClass) {
        // Unchecked cast; it holds only if putBean stored a bean of that class.
        return ((T) beans_.get(interfaceClass));
    }

    @Override
    void selectItemInAdapter(final int position) {
        // Posts the superclass call to the main thread with no delay. The same pattern wraps
        // setTestInUI, the popup methods, both setAdapter variants, checkTest and
        // enableCheckIfNeeded below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType22_.super.selectItemInAdapter(position);
            }

        }
        , 0L);
    }

    @Override
    public <T> void putBean(Class<T> interfaceClass, T bean) {
        beans_ .put(interfaceClass, bean);
    }

    @Override
    public void setTestInUI(final boolean flag, final int i, final int j) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType22_.super.setTestInUI(flag, i, j);
            }

        }
        , 0L);
    }

    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType22_.super.hideCorrectAnswerPopup();
            }

        }
        , 0L);
    }

    @Override
    public void setAdapter(final String[] strings, final String bolded) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType22_.super.setAdapter(strings, bolded);
            }

        }
        , 0L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bound views stops the fragment from holding the destroyed view hierarchy; a
        // later onViewCreated binds fresh ones.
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
    public void setAdapter(final String[] strings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType22_.super.setAdapter(strings);
            }

        }
        , 0L);
    }

    @Override
    protected void checkTest() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType22_.super.checkTest();
            }

        }
        , 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean showSoundButton) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType22_.super.showCorrectAnswerPopup(showSoundButton);
            }

        }
        , 0L);
    }

    @Override
    protected void enableCheckIfNeeded() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType22_.super.enableCheckIfNeeded();
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TestType22>
    {


        @Override
        public TestType22 build() {
            // Builds the subclass so the wiring above applies, while callers see it as a
            // TestType22.
            TestType22_ fragment_ = new TestType22_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ test(TestDTO test) {
            // Example: TestType22_.builder().test(dto).build() stores dto under "test", and the
            // new fragment reads it back in onCreate.
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
