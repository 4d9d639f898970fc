/*
 * A subclass of TestType13 that sets up the test fragment's dependencies, arguments, views and
 * click handlers, and moves three popup and image methods onto the UI thread. onCreate swaps in
 * its own OnViewChangedNotifier while init_ runs, so registering this fragment as a listener
 * reaches only that notifier. onViewCreated then notifies it, which makes onViewChanged find every
 * view through contentView_ and call initBase and then initMain. FragmentBuilder_ stores the
 * TestDTO under "test", and injectFragmentArguments_ reads it back during onCreate. onDestroyView
 * drops every view reference so none outlives the view.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestType13DrawerView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType13_ extends TestType13
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String TEST_ARG = "test";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is restored after super.onCreate, so the registration made in init_
        // stays confined to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so test, app and the managers are already assigned
        // when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This writes a static field on TestFragment, so every test fragment shares the loaded
        // titles.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority; otherwise the fixed layout is inflated
        // with attachToRoot false, leaving the attaching to the fragment machinery.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_13_image_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With contentView_ null, internalFindViewById returns null for every id until
        // onCreateView runs again.
        contentView_ = null;
        text = null;
        img = null;
        relativeLayoutImageContainer = null;
        cardBackground = null;
        rootLayout = null;
        checker = null;
        testDescription = null;
        testType13Drawer = null;
        textCardView = null;
        reloadButton = null;
        reloadText = null;
        testCorrectionView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the layout lacks the id; only next and reloadButton are
        // null-checked before use below.
        text = (AutofitTextView) hasViews.internalFindViewById(R.id.text);
        img = (ImageView) hasViews.internalFindViewById(R.id.img);
        relativeLayoutImageContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutImageContainer);
        cardBackground = (CardView) hasViews.internalFindViewById(R.id.cardBackground);
        rootLayout = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout);
        checker = (Checker) hasViews.internalFindViewById(R.id.checker);
        testDescription = (TestDescription) hasViews.internalFindViewById(R.id.testDescription);
        testType13Drawer = (TestType13DrawerView) hasViews.internalFindViewById(R.id.testType13Drawer);
        textCardView = (LinearLayout) hasViews.internalFindViewById(R.id.textCardView);
        reloadButton = (FrameLayout) hasViews.internalFindViewById(R.id.reloadButton);
        reloadText = (TextView) hasViews.internalFindViewById(R.id.reloadText);
        testCorrectionView = (TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView);
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TestType13_.this.next();
                }
            });
        }
        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TestType13_.this.tryReload();
                }
            });
        }
        // This runs only after every view field above has been assigned, and initBase always runs
        // before initMain.
        initBase();
        initMain();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for any class never given to putBean; the cast is unchecked, so a wrongly
        // typed bean fails only where it is used.
        return (T) beans_.get(clazz);
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // The superclass call is handed to UiThreadExecutor with an empty id and zero delay, so
        // callers on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType13_.super.hideCorrectAnswerPopup();
            }
        }, 0L);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) (contentView_ == null? null : contentView_.findViewById(id));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void setImageOnClick() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType13_.super.setImageOnClick();
            }
        }, 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean playAudio) {
        // playAudio is final so the Runnable can capture it for the deferred superclass call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType13_.super.showCorrectAnswerPopup(playAudio);
            }
        }, 0L);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // When there are no arguments or no "test" key, test keeps whatever value it already had.
        if (args != null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    /**
     * Call test(...) and then build(); build hands the accumulated args bundle to a new
     * TestType13_, which reads it back in onCreate.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<TestType13_.FragmentBuilder_, TestType13> {

        @Override
        public TestType13 build() {
            TestType13_ fragment_ = new TestType13_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType13_.FragmentBuilder_ test(TestDTO test) {
            // The literal key matches TEST_ARG, which injectFragmentArguments_ reads.
            args.putSerializable("test", test);
            return this;
        }
    }
}
