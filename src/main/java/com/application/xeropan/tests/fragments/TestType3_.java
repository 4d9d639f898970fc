/*
 * Extends TestType3 so that, over the fragment lifecycle, it reads its TestDTO argument, fetches
 * shared singletons, binds layout views to fields and runs several UI methods on the main thread.
 * onCreate runs init_ while this fragment's own notifier is current. As a result, onViewCreated
 * can later fire onViewChanged, which fills the view fields from contentView_, wires the next
 * button, then calls initBase and afterViews. onCreateView falls back to the true_false_swipe
 * layout, and onDestroyView clears every bound field so none points at a discarded view tree.
 * FragmentBuilder_ creates instances with the test stored in their arguments.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType3_ extends TestType3
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String TEST_ARG = "test";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier current means the registerOnViewChangedListener call
        // inside init_ adds this fragment to its own notifier. The previous notifier is restored
        // afterwards so later registrations elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so test, app, resourceManager and audioManager are
        // already set when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply a view itself, and the layout is inflated only when it returns
        // null. attachToRoot is false because the fragment manager adds the returned view to
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.true_false_swipe, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With contentView_ null, internalFindViewById returns null until the next onCreateView,
        // so a late lookup yields null rather than a view from the destroyed tree.
        contentView_ = null;
        rootLayout = null;
        testContentContainer = null;
        correctCards = null;
        frame = null;
        background = null;
        baseTestContainer = null;
        falseText = null;
        trueText = null;
        checker = null;
        checkedCards = null;
        testDescription = null;
        resultIcon = null;
        resultIconContainer = null;
        contentAudio = null;
        mediaPlayerContainer = null;
        correctionView = null;
        view = null;
        view2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // correctAnswerTitles is a static field of TestFragment, so each fragment initialised this
        // way overwrites the array shared by all test fragments.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no tree to search, so every field
        // bound in onViewChanged would receive null instead of a lookup throwing.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked here. A field whose type does not match the view with that id
        // fails with ClassCastException at its assignment in onViewChanged.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hasViews is this fragment, so each field receives the descendant of contentView_ with
        // the matching id, or null when the layout lacks it.
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        testContentContainer = hasViews.internalFindViewById(R.id.testContentContainer);
        correctCards = hasViews.internalFindViewById(R.id.correctCards);
        frame = hasViews.internalFindViewById(R.id.frame);
        background = hasViews.internalFindViewById(R.id.background);
        baseTestContainer = hasViews.internalFindViewById(R.id.baseTestContainer);
        falseText = hasViews.internalFindViewById(R.id.falseText);
        trueText = hasViews.internalFindViewById(R.id.trueText);
        checker = hasViews.internalFindViewById(R.id.checker);
        checkedCards = hasViews.internalFindViewById(R.id.checkedCards);
        testDescription = hasViews.internalFindViewById(R.id.testDescription);
        resultIcon = hasViews.internalFindViewById(R.id.resultIcon);
        resultIconContainer = hasViews.internalFindViewById(R.id.resultIconContainer);
        contentAudio = hasViews.internalFindViewById(R.id.contentAudio);
        mediaPlayerContainer = hasViews.internalFindViewById(R.id.mediaPlayerContainer);
        correctionView = hasViews.internalFindViewById(R.id.correctionView);
        view = hasViews.internalFindViewById(R.id.view);
        view2 = hasViews.internalFindViewById(R.id.view2);
        {
            // The listener is attached only if the layout contains a next view, and each click
            // calls next() on this instance.
            View view_ = hasViews.internalFindViewById(R.id.next);
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TestType3_.this.next();
                    }
                });
            }
        }
        // initBase and afterViews run only after all fields above are bound, so both can use them.
        // afterViews goes through the override below and is therefore queued rather than run
        // inline.
        initBase();
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The superclass's onViewCreated completes first. Then notifying the notifier registered
        // in init_ invokes onViewChanged on this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TestType3> {

        @Override
        public TestType3 build() {
            // Building this subclass rather than TestType3 is what makes the lifecycle overrides
            // in this class run. The accumulated args Bundle becomes the fragment's arguments.
            TestType3_ fragment_ = new TestType3_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ test(TestDTO test) {
            // Stored under TEST_ARG, the same key injectFragmentArguments_ reads back during
            // onCreate.
            args.putSerializable(TestType3_.TEST_ARG, test);
            return this;
        }
    }

    /**
     * getBean returns null for a class never put, and a second putBean for the same class replaces
     * the earlier bean.
     */
    final private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void afterViews() {
        // Posting to the main thread with zero delay means the superclass body runs after the
        // current call returns, not inside it, even when already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType3_.super.afterViews();
            }
        }, 0);
    }

    @Override
    public void changeAnimation(final boolean isCorrect) {
        // isCorrect is final so the queued Runnable can capture it for the deferred call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType3_.super.changeAnimation(isCorrect);
            }
        }, 0);
    }

    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType3_.super.hideCorrectAnswerPopup();
            }
        }, 0);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType3_.super.showCorrectAnswer();
            }
        }, 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isInitial) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType3_.super.showCorrectAnswerPopup(isInitial);
            }
        }, 0);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or without the key, test keeps whatever value it already had.
        if (args_ != null) {
            if (args_.containsKey(TEST_ARG)) {
                test = (TestDTO) args_.getSerializable(TEST_ARG);
            }
        }
    }

}
