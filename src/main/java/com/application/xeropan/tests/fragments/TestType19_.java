/*
 * Extends TestType19 to run its view binding, argument injection and click wiring across the
 * fragment lifecycle. onCreate makes this instance's notifier current while init_ registers the
 * fragment as a listener, reads the test argument, and fills app, resourceManager and
 * audioManager. onCreateView inflates test_type_19_layout unless the superclass already returns a
 * view. onViewCreated fires onViewChanged, which binds view fields, hooks up the next and
 * play-expression clicks, and calls initBase before init. Popup and speech-recognition methods are
 * sent to the main thread, and the nested builder packs the test into the fragment arguments.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;
import com.application.xeropan.views.UxMainButtonView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType19_
    extends TestType19
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment: init_ registers the listener here, and onViewCreated fires it, which
     * leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment. It is null before onCreateView and after onDestroyView, and
     * internalFindViewById returns null in both cases.
     */
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returning null instead of throwing lets binding done before or after the view exists
        // leave fields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ goes to the static current notifier. Swapping this
        // instance's notifier in first, and restoring the old one after super.onCreate, keeps the
        // listener attached to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Requires an attached activity, which holds during onCreate.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Static field shared by all TestFragment instances, overwritten each time any of them
        // starts.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        // Arguments are read before super.onCreate, so test is set when the superclass starts.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only if the superclass returns null. attachToRoot is false because
        // the fragment manager adds the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_19_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the superclass tears down, each bound view field is cleared so the fragment does
        // not hold views that are no longer shown.
        super.onDestroyView();
        contentView_ = null;
        rootLayout = null;
        testDescription = null;
        innerContainer = null;
        checker = null;
        answer = null;
        checkerContainer = null;
        failedContainer = null;
        correctnessCheckerImage = null;
        shadow = null;
        correctnessCheckerText = null;
        answerTextLabel = null;
        incorrectNextButton = null;
        incorrectRetryButton = null;
        srRecordingContainer = null;
        playButtonContainer = null;
        srTitle = null;
        micBackgroundRecordingBg = null;
        micBackgroundRecording = null;
        micLoading = null;
        micRecordingLoading = null;
        micBackgroundActive = null;
        collapseExpandClickTrap = null;
        expandCollapseIcon = null;
        collapseContainer = null;
        skipTestButton = null;
        micBackgroundInactive = null;
        micLoadingProgress = null;
        micRecordingLoadingProgress = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null. A view whose class does not match the cast throws
        // ClassCastException.
        rootLayout = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout);
        testDescription = (TestDescription) hasViews.internalFindViewById(R.id.testDescription);
        innerContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.innerContainer);
        checker = (Checker) hasViews.internalFindViewById(R.id.checker);
        answer = (TextView) hasViews.internalFindViewById(R.id.answer);
        checkerContainer = (ConstraintLayout) hasViews.internalFindViewById(R.id.checkerContainer);
        failedContainer = (ConstraintLayout) hasViews.internalFindViewById(R.id.failedContainer);
        correctnessCheckerImage = (ImageView) hasViews.internalFindViewById(R.id.correctnessCheckerImage);
        shadow = (ImageView) hasViews.internalFindViewById(R.id.shadow);
        correctnessCheckerText = (TextView) hasViews.internalFindViewById(R.id.correctnessCheckerText);
        answerTextLabel = (TextView) hasViews.internalFindViewById(R.id.answerTextLabel);
        incorrectNextButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.incorrectNextButton);
        incorrectRetryButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.incorrectRetryButton);
        srRecordingContainer = (ConstraintLayout) hasViews.internalFindViewById(R.id.srRecordingContainer);
        playButtonContainer = (FrameLayout) hasViews.internalFindViewById(R.id.playButtonContainer);
        srTitle = (TextView) hasViews.internalFindViewById(R.id.srTitle);
        micBackgroundRecordingBg = (ImageView) hasViews.internalFindViewById(R.id.micBackgroundRecordingBg);
        micBackgroundRecording = (ImageView) hasViews.internalFindViewById(R.id.micBackgroundRecording);
        micLoading = (ConstraintLayout) hasViews.internalFindViewById(R.id.micLoading);
        micRecordingLoading = (ConstraintLayout) hasViews.internalFindViewById(R.id.micRecordingLoading);
        micBackgroundActive = (ImageButton) hasViews.internalFindViewById(R.id.micBackgroundActive);
        collapseExpandClickTrap = (View) hasViews.internalFindViewById(R.id.collapseExpandClickTrap);
        expandCollapseIcon = (ImageView) hasViews.internalFindViewById(R.id.expandCollapseIcon);
        collapseContainer = (ConstraintLayout) hasViews.internalFindViewById(R.id.collapseContainer);
        skipTestButton = (LinearLayout) hasViews.internalFindViewById(R.id.skipTestButton);
        micBackgroundInactive = (ImageView) hasViews.internalFindViewById(R.id.micBackgroundInactive);
        micLoadingProgress = (CircularProgressView) hasViews.internalFindViewById(R.id.micLoadingProgress);
        micRecordingLoadingProgress = (CircularProgressView) hasViews.internalFindViewById(R.id.micRecordingLoadingProgress);
        {
            // The next view is only used to attach a handler and is not kept in a field.
            View nextView = hasViews.internalFindViewById(R.id.next);
            if (nextView != null) {
                nextView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType19_.this.next();
                    }

                }
                );
            }
            // Uses the field bound above, so the handler goes on the same view that
            // playButtonContainer refers to.
            if (playButtonContainer != null) {
                playButtonContainer.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType19_.this.onPlayExpressionClick();
                    }

                }
                );
            }
            // Both run after every field and listener is bound, with initBase before init.
            this.initBase();
            init();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after super.onViewCreated, once contentView_ is set, so
        // onViewChanged finds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment: call test on the builder, then build.
     */
    public static TestType19_.FragmentBuilder_ builder() {
        return new TestType19_.FragmentBuilder_();
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Posts the superclass call through UiThreadExecutor with an empty id and zero delay, so
        // it runs on the main thread, possibly after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType19_.super.hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean show) {
        // show is final so the Runnable can capture it and pass it on unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType19_.super.showCorrectAnswerPopup(show);
            }

        }
        , 0);
    }

    /**
     * Package-private override, so only code in this package can call it. Like the other three
     * recognition methods below, it moves the superclass call onto the main thread.
     */
    @Override
    void startRecognition() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType19_.super.startRecognition();
            }

        }
        , 0);
    }

    @Override
    void startRecognitionUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType19_.super.startRecognitionUi();
            }

        }
        , 0);
    }

    @Override
    void stopRecognition() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType19_.super.stopRecognition();
            }

        }
        , 0);
    }

    @Override
    void stopRecognitionUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType19_.super.stopRecognitionUi();
            }

        }
        , 0);
    }

    /**
     * Bundle key shared by the builder's test method and injectFragmentArguments_.
     */
    public final static String TEST_ARG = "test";

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType19_.FragmentBuilder_, TestType19>
    {


        @Override
        public TestType19 build() {
            // Always creates TestType19_ so the lifecycle wiring applies, and hands it the bundle
            // filled by test.
            TestType19_ fragment_ = new TestType19_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType19_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

    /**
     * Beans are keyed by class. Storing a second bean of the same type replaces the first, and
     * lookups for unknown types return null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T >void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> type) {
        // Unchecked cast: a bean stored under a mismatched type only fails where the caller uses
        // it.
        return ((T) beans_.get(type));
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no bundle or no test key, test keeps its existing value.
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

}
