/*
 * Subclass of TestType10 that adds bean storage, argument injection and view binding around the
 * fragment lifecycle. onCreate installs this fragment's own notifier and runs init_, which
 * registers the view listener, loads the shared correct-answer titles, reads the "test" argument
 * and fetches the application, resource manager and audio manager instances. It then restores the
 * previous notifier. onCreateView falls back to inflating true_false_swipe_images, and
 * onViewCreated fires onViewChanged, which assigns every widget field, attaches the next and
 * translation click handlers and then calls initBase and afterViews. onDestroyView nulls those
 * same widget references, and the nested builder packs a TestDTO into the arguments before
 * creating the fragment.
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

import androidx.appcompat.widget.AppCompatTextView;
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
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType10_
    extends TestType10
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Installed as the current notifier only during onCreate, so the registration made in init_
     * lands on this fragment and not on another one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Registry keyed by class: getBean returns null for a class that was never put, and putting
     * the same class twice replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Root view used for every lookup; it is null before onCreateView and again after
     * onDestroyView.
     */
    private View contentView_;
    /**
     * Bundle key written by FragmentBuilder_.test and read back by injectFragmentArguments_.
     */
    public final static String TEST_ARG = "test";

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(final Class<T> clazz) {
        // Unchecked cast; values stored through putBean sit under their own class key, so the cast
        // matches for those.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T>void putBean(final Class<T> clazz, final T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Needs an attached activity, since it reads that activity's resources and passes it to the
     * manager instances; savedInstanceState is not read here.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Static field on TestFragment, so the titles are shared by all test fragments and
        // reloaded each time one is created.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // With no arguments, or no "test" key, the test field keeps whatever value it already
        // held.
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when the view does not exist yet or is already
        // destroyed, so onViewChanged would then assign null to each field.
        if (this.contentView_ == null) {
            return null;
        }
        return this.contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the notifier must be in place before init_ registers the listener, and
        // the previous one is restored only after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the superclass wins; only when it returns null is the default layout
        // inflated, without attaching it to container.
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.true_false_swipe_images, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the widget references after the superclass has torn down, so the destroyed view
        // tree can be collected while the fragment instance lives on.
        super.onDestroyView();
        frame = null;
        background = null;
        rootLayout = null;
        falseText = null;
        trueText = null;
        testContentContainer = null;
        correctCardsFirstRow = null;
        resultContainer = null;
        testDescription = null;
        testRoot = null;
        checker = null;
        testCorrectionView = null;
        this.contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and a view of a different class
        // fails the cast with ClassCastException.
        frame = ((SwipeFlingAdapterView) hasViews.internalFindViewById(R.id.frame));
        background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        falseText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.falseText));
        trueText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.trueText));
        testContentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.testContentContainer));
        correctCardsFirstRow = ((LinearLayout) hasViews.internalFindViewById(R.id.correctCardsFirstRow));
        resultContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.resultContainer));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        testRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.testRoot));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        testCorrectionView = ((TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView));
        {
            View view = hasViews.internalFindViewById(R.id.next);
            // A handler is attached only when the layout actually contains that view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType10_.this.next();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.translation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType10_.this.translate();
                    }

                }
                );
            }
        }
        // Runs only after every field and listener above has been assigned, so both methods can
        // rely on them.
        initBase();
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged here because contentView_ has been set by onCreateView by this
        // point.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Posts the superclass call to the UI thread with no delay, so callers on any thread can
        // use it; the popup changes asynchronously, after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType10_.super.hideCorrectAnswerPopup();
            }

        }
        , 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean sound) {
        // Same UI-thread posting as above; sound is final so the runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType10_.super.showCorrectAnswerPopup(sound);
            }

        }
        , 0L);
    }

    public static TestType10_.FragmentBuilder_ builder() {
        return new TestType10_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType10_ .FragmentBuilder_, TestType10 >
    {


        @Override
        public TestType10 build() {
            // Arguments are attached before the fragment is returned, so injectFragmentArguments_
            // finds them in onCreate.
            TestType10_ fragment_ = new TestType10_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType10_.FragmentBuilder_ test(TestDTO test) {
            // Serializes the DTO into the bundle under TEST_ARG; a second call overwrites the
            // first.
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
