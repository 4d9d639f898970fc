/*
 * Extends TestType16 to run its view binding, argument injection and click wiring across the
 * fragment lifecycle. onCreate makes this instance's notifier current while init_ registers the
 * fragment as a listener, reads the bundle into test and mode, and fills app, resourceManager and
 * audioManager. onCreateView inflates test_type_16_layout unless the superclass already returns a
 * view. onViewCreated then fires onViewChanged, which binds view fields, builds the answer and
 * ripple lists, attaches click handlers and calls initBase before initMain. Four UI methods are
 * sent to the main thread, and the nested builder packs test and mode into the fragment arguments.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.andexert.library.RippleView;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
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

public final class TestType16_
    extends TestType16
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment: init_ registers the listener here, and onViewCreated fires it, which
     * leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment. It is null before onCreateView and again after onDestroyView, and
     * internalFindViewById depends on that.
     */
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view, every lookup returns null instead of throwing, so bindings made at
        // the wrong time come out null rather than crashing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier sets a static current notifier and returns the old one.
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // one must be set before init_ and the old one restored afterwards. Otherwise the listener
        // would go to another instance's notifier and onViewChanged would never run for this
        // fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds while onCreate runs on an attached
        // fragment.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Static field shared by all TestFragment instances; each fragment that starts overwrites
        // it with the same resource array.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        // Runs before super.onCreate, so test and mode are already set when the superclass's
        // onCreate reads them.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets first chance to supply the view. The layout is inflated only if it
        // returns null, and attachToRoot is false because the fragment manager adds the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_16_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass tears down first. Then the root and each singly bound view field are
        // cleared, so the destroyed view hierarchy is not kept alive while the fragment instance
        // survives.
        super.onDestroyView();
        contentView_ = null;
        image = null;
        checker = null;
        rootLayout = null;
        testDescription = null;
        question = null;
        frameLayoutImageContainer = null;
        testCorrectionView = null;
        card = null;
        questionCard = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast applies to whatever view carries that id. A view of a different class throws
        // ClassCastException, and a missing id leaves the field null.
        image = (ImageView) hasViews.internalFindViewById(R.id.image);
        checker = (Checker) hasViews.internalFindViewById(R.id.checker);
        rootLayout = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout);
        testDescription = (TestDescription) hasViews.internalFindViewById(R.id.testDescription);
        question = (TextSwitcher) hasViews.internalFindViewById(R.id.question);
        frameLayoutImageContainer = (ConstraintLayout) hasViews.internalFindViewById(R.id.frameLayoutImageContainer);
        testCorrectionView = (TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView);
        card = (RelativeLayout) hasViews.internalFindViewById(R.id.card);
        questionCard = (FrameLayout) hasViews.internalFindViewById(R.id.questionCard);
        {
            // The list holds only the answer switchers that exist, in order text01 to text04. A
            // missing one shifts the later ones down; for example, if text02 is absent, text03
            // sits at index 1.
            ArrayList<TextSwitcher> buttonList = new ArrayList<TextSwitcher>();
            View text01View = (View) hasViews.internalFindViewById(R.id.text01);
            TextSwitcher text01 = ((TextSwitcher) text01View);
            {
                TextSwitcher text02View = (TextSwitcher) hasViews.internalFindViewById(R.id.text02);
                TextSwitcher text02 = ((TextSwitcher) text02View);
                {
                    TextSwitcher text03View = (TextSwitcher) hasViews.internalFindViewById(R.id.text03);
                    TextSwitcher text03 = ((TextSwitcher) text03View);
                    {
                        TextSwitcher text04View = (TextSwitcher) hasViews.internalFindViewById(R.id.text04);
                        TextSwitcher text04 = ((TextSwitcher) text04View);
                        {
                            // Built the same way as the answer list, in order rippleView1 to
                            // rippleView4, leaving out any that are absent.
                            ArrayList<RippleView> rippleViewList = new ArrayList<RippleView>();
                            View ripple1View = (View) hasViews.internalFindViewById(R.id.rippleView1);
                            RippleView rippleView1 = ((RippleView) ripple1View);
                            {
                                View ripple2View = (View) hasViews.internalFindViewById(R.id.rippleView2);
                                RippleView rippleView2 = ((RippleView) ripple2View);
                                {
                                    View ripple3View = (View) hasViews.internalFindViewById(R.id.rippleView3);
                                    RippleView rippleView3 = ((RippleView) ripple3View);
                                    {
                                        View ripple4View = (View) hasViews.internalFindViewById(R.id.rippleView4);
                                        RippleView rippleView4 = ((RippleView) ripple4View);
                                        {
                                            // These three views are not stored in fields; they are
                                            // looked up only to attach click handlers.
                                            View nextView = hasViews.internalFindViewById(R.id.next);
                                            View checkView = hasViews.internalFindViewById(R.id.check);
                                            View translationView = hasViews.internalFindViewById(R.id.translation);
                                            if (text01 != null) {
                                                buttonList.add(text01);
                                            }
                                            if (text02 != null) {
                                                buttonList.add(text02);
                                            }
                                            if (text03 != null) {
                                                buttonList.add(text03);
                                            }
                                            if (text04 != null) {
                                                buttonList.add(text04);
                                            }
                                            if (rippleView1 != null) {
                                                rippleViewList.add(rippleView1);
                                            }
                                            if (rippleView2 != null) {
                                                rippleViewList.add(rippleView2);
                                            }
                                            if (rippleView3 != null) {
                                                rippleViewList.add(rippleView3);
                                            }
                                            if (rippleView4 != null) {
                                                rippleViewList.add(rippleView4);
                                            }
                                            // A handler is attached only when the view exists, so
                                            // a layout without a next, check or translation view
                                            // simply has no such action.
                                            if (nextView != null) {
                                                nextView.setOnClickListener(new View.OnClickListener() {


                                                    @Override
                                                    public void onClick(View view) {
                                                        TestType16_.this.next();
                                                    }

                                                }
                                                );
                                            }
                                            if (checkView != null) {
                                                checkView.setOnClickListener(new View.OnClickListener() {


                                                    @Override
                                                    public void onClick(View view) {
                                                        TestType16_.this.onClickCheck();
                                                    }

                                                }
                                                );
                                            }
                                            if (translationView != null) {
                                                translationView.setOnClickListener(new View.OnClickListener() {


                                                    @Override
                                                    public void onClick(View view) {
                                                        TestType16_.this.translate();
                                                    }

                                                }
                                                );
                                            }
                                            // The lists are assigned only after all lookups, so
                                            // initBase and initMain see filled lists. initBase
                                            // runs before initMain.
                                            buttons = buttonList;
                                            rippleViews = rippleViewList;
                                            this.initBase();
                                            initMain();
                                            return ;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated runs first. Then the notifier calls onViewChanged, by which time
        // contentView_ is set and lookups succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment: set arguments on the returned builder, then call
     * build.
     */
    public static TestType16_.FragmentBuilder_ builder() {
        return new TestType16_.FragmentBuilder_();
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Passes the superclass call to UiThreadExecutor with an empty id and zero delay, so it
        // runs on the main thread, possibly after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType16_.super.hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    @Override
    public void selectItem(final int id) {
        // id is final so the Runnable can capture it; the superclass selectItem gets the same
        // value on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType16_.super.selectItem(id);
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswer() {
        // Same main-thread handoff as hideCorrectAnswerPopup.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType16_.super.showCorrectAnswer();
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean show) {
        // show is captured unchanged and passed to the superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType16_.super.showCorrectAnswerPopup(show);
            }

        }
        , 0);
    }

    /**
     * Bundle keys shared by the builder methods and injectFragmentArguments_, so both sides must
     * use the same constants.
     */
    public final static String TEST_ARG = "test";
    public final static String MODE_ARG = "mode";

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType16_.FragmentBuilder_, TestType16>
    {


        /**
         * Always creates TestType16_, never the bare superclass, so the lifecycle wiring above
         * applies. It hands over the bundle filled by the setter methods.
         */
        @Override
        public TestType16 build() {
            TestType16_ fragment_ = new TestType16_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored with putSerializable and read back in injectFragmentArguments_ with a cast to
         * TestType16.Mode.
         */
        public TestType16_.FragmentBuilder_ mode(TestType16 .Mode mode) {
            args.putSerializable(MODE_ARG, mode);
            return this;
        }

        public TestType16_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

    /**
     * Beans are keyed by class. putBean replaces any earlier bean of the same type, and getBean
     * returns null for a type never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T >void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> type) {
        // Unchecked cast: a bean stored under a mismatched type fails only where the caller uses
        // the result.
        return ((T) beans_.get(type));
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // If there is no bundle or a key is missing, the field keeps its current value instead of
        // being set to null.
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
            if (args.containsKey(MODE_ARG)) {
                mode = ((TestType16 .Mode) args.getSerializable(MODE_ARG));
            }
        }
    }

}
