/*
 * Builds and wires a TestType12 fragment: it reads the test and mode from the fragment arguments,
 * fetches the application and manager singletons, supplies a fallback layout, looks up views by id
 * and attaches click handlers. During onCreate a private OnViewChangedNotifier is swapped in, so
 * init_ registers this object with it. onViewCreated later fires that notifier, which runs
 * onViewChanged to fill the view fields, collect the card views, and then call initBase and bind.
 * The card animation, solved-cards and popup methods are overridden to hand the parent
 * implementation to UiThreadExecutor. FragmentBuilder_ writes the test and mode into a Bundle
 * under the same keys that injectFragmentArguments_ reads back.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestType12ItemView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType12_ extends TestType12 implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Argument keys shared by FragmentBuilder_ and injectFragmentArguments_; renaming one side
     * alone would leave the field unset.
     */
    public static final String MODE_ARG = "mode";
    public static final String TEST_ARG = "test";
    private View contentView_;
    /**
     * Holds the listeners registered during onCreate and is fired once per view creation from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Order matters: the listener is registered while this object's notifier is active, and
     * arguments are injected before super.onCreate runs, so the parent already sees test and mode.
     * The answer titles go into a static TestFragment field, so every test fragment shares the
     * last loaded array.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // With no arguments Bundle, test and mode keep whatever values the parent class gives
        // them.
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
            if (args.containsKey(MODE_ARG)) {
                mode = ((TestType12.Mode) args.getSerializable(MODE_ARG));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and the call below restores it,
        // so only registrations made inside init_ land in onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // A view from the parent takes precedence; the layout is inflated only when the parent
        // returns null, with attachToRoot false so the container is not attached here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_test_type_12, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after the parent tears down; afterwards internalFindViewById returns
        // null until a new view is created.
        super.onDestroyView();
        contentView_ = null;
        rootLayout = null;
        emptyContainer = null;
        gridContainer = null;
        testDescription = null;
        checker = null;
        testCorrectionView = null;
        testContentContainer = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        emptyContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.emptyContainer));
        gridContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.gridContainer));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        testCorrectionView = ((TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView));
        testContentContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.testContentContainer));
        // Cards are added in id order card1 to card12, skipping ids the layout lacks; with only
        // card1 to card6 present the list holds six views, and list position i matches card i+1
        // only when no id is missing.
        final ArrayList<TestType12ItemView> list = new ArrayList<TestType12ItemView>();
        TestType12ItemView _card1_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card1);
        TestType12ItemView _card2_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card2);
        TestType12ItemView _card3_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card3);
        TestType12ItemView _card4_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card4);
        TestType12ItemView _card5_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card5);
        TestType12ItemView _card6_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card6);
        TestType12ItemView _card7_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card7);
        TestType12ItemView _card8_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card8);
        TestType12ItemView _card9_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card9);
        TestType12ItemView _card10_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card10);
        TestType12ItemView _card11_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card11);
        TestType12ItemView _card12_ = (TestType12ItemView) hasViews.internalFindViewById(R.id.card12);
        View next = hasViews.internalFindViewById(R.id.next);
        View translation = hasViews.internalFindViewById(R.id.translation);
        if (_card1_ != null) {
            list.add(_card1_);
        }
        if (_card2_ != null) {
            list.add(_card2_);
        }
        if (_card3_ != null) {
            list.add(_card3_);
        }
        if (_card4_ != null) {
            list.add(_card4_);
        }
        if (_card5_ != null) {
            list.add(_card5_);
        }
        if (_card6_ != null) {
            list.add(_card6_);
        }
        if (_card7_ != null) {
            list.add(_card7_);
        }
        if (_card8_ != null) {
            list.add(_card8_);
        }
        if (_card9_ != null) {
            list.add(_card9_);
        }
        if (_card10_ != null) {
            list.add(_card10_);
        }
        if (_card11_ != null) {
            list.add(_card11_);
        }
        if (_card12_ != null) {
            list.add(_card12_);
        }
        // A click listener is set only when the layout contains the view, so a layout without next
        // or translation simply has no such action.
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TestType12_.this.next();
                }
            });
        }
        if (translation != null) {
            translation.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    TestType12_.this.translate();
                }
            });
        }
        // cardViews and all view fields are assigned before initBase and bind run, since both are
        // called last here.
        cardViews = list;
        initBase();
        bind();
    }

    @Override
    public void onViewCreated(final android.view.View view, final android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier after the parent's onViewCreated, which is what triggers
        // onViewChanged and the binding.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType12_.FragmentBuilder_ builder() {
        return new TestType12_.FragmentBuilder_();
    }

    /**
     * The parameters are final so the Runnable can capture them; the parent animation runs on the
     * main thread rather than the caller's thread.
     */
    @Override
    void correctAnim(final TestType12ItemView first, final TestType12ItemView second) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType12_ .super.correctAnim(first, second);
            }
        }, 0);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; a bean stored under a class key is returned as that type, or null when
        // absent.
        return ((T) beans_.get(clazz));
    }

    /**
     * The parent popup hide is passed to the main thread with zero delay.
     */
    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType12_ .super.hideCorrectAnswerPopup();
            }
        }, 0);
    }

    /**
     * Same main-thread handoff as correctAnim, for the wrong-pair animation on both cards.
     */
    @Override
    void incorrectAnim(final TestType12ItemView first, final TestType12ItemView second) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType12_ .super.incorrectAnim(first, second);
            }
        }, 0);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView has set the content view or after onDestroyView has cleared it,
        // so onViewChanged then sees every view as missing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T >void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    /**
     * isReveal is final so the Runnable can pass it unchanged to the parent.
     */
    @Override
    public void showCorrectAnswerPopup(final boolean isReveal) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType12_ .super.showCorrectAnswerPopup(isReveal);
            }
        }, 0);
    }

    /**
     * The parent's solved-cards display is run on the main thread.
     */
    @Override
    void showSolvedCards() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType12_ .super.showSolvedCards();
            }
        }, 0);
    }

    /**
     * Moves both cards of a pair to the found state on the main thread.
     */
    @Override
    void toFoundState(final TestType12ItemView first, final TestType12ItemView second) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType12_ .super.toFoundState(first, second);
            }
        }, 0);
    }

    /**
     * Returns both cards of a pair to the neutral state on the main thread.
     */
    @Override
    void toNeutralState(final TestType12ItemView first, final TestType12ItemView second) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType12_ .super.toNeutralState(first, second);
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType12_.FragmentBuilder_, TestType12 >
    {


        @Override
        public TestType12 build() {
            // Always creates the subclass, so the lifecycle wiring above applies, and attaches the
            // collected arguments before the fragment is handed out.
            TestType12_ fragment_ = new TestType12_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores mode as a Serializable under MODE_ARG; returns the builder so calls can be
         * chained before build.
         */
        public TestType12_.FragmentBuilder_ mode(Mode mode) {
            args.putSerializable(MODE_ARG, mode);
            return this;
        }

        /**
         * Stores the test as a Serializable under TEST_ARG, which injectFragmentArguments_ casts
         * back to TestDTO.
         */
        public TestType12_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }
    }

}
