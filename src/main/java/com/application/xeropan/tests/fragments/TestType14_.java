/*
 * Extends TestType14 with the wiring its fields need. On creation it reads a string array, the
 * serialized test from the arguments and the application, resource and audio singletons. On view
 * creation it inflates the layout, binds its view fields by id, attaches click handlers and then
 * calls initBase and initMain. Control runs through onCreate, onCreateView and onViewCreated,
 * which fires onViewChanged through the notifier registered during onCreate. onDestroyView clears
 * the content view and the bound view fields. Three popup methods are rerouted so their superclass
 * versions run on the UI thread.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestType14Item;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType14_
    extends TestType14
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument key shared by two places: FragmentBuilder_.test writes the TestDTO under it, and
     * injectFragmentArguments_ reads it back.
     */
    public final static String TEST_ARG = "test";
    /**
     * Collects the listeners registered during onCreate; onViewCreated fires it so onViewChanged
     * runs only once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class store behind getBean and putBean; there is one entry per class key, so a second
     * putBean with the same class replaces the first.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root returned by onCreateView. Lookups through internalFindViewById return null while it is
     * unset or after onDestroyView.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Called from onViewCreated's notify, so every lookup resolves against contentView_. A click
     * listener is attached only when its view is found. initBase and then initMain run last, after
     * all fields are assigned, so both can use them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        textCard = ((TextSwitcher) hasViews.internalFindViewById(com.application.xeropan.R.id.textCard));
        image01 = ((TestType14Item) hasViews.internalFindViewById(com.application.xeropan.R.id.image01));
        image02 = ((TestType14Item) hasViews.internalFindViewById(com.application.xeropan.R.id.image02));
        image03 = ((TestType14Item) hasViews.internalFindViewById(com.application.xeropan.R.id.image03));
        image04 = ((TestType14Item) hasViews.internalFindViewById(com.application.xeropan.R.id.image04));
        img1 = ((ImageView) hasViews.internalFindViewById(com.application.xeropan.R.id.img1));
        img2 = ((ImageView) hasViews.internalFindViewById(com.application.xeropan.R.id.img2));
        img3 = ((ImageView) hasViews.internalFindViewById(com.application.xeropan.R.id.img3));
        img4 = ((ImageView) hasViews.internalFindViewById(com.application.xeropan.R.id.img4));
        relativeLayout1 = ((CardView) hasViews.internalFindViewById(com.application.xeropan.R.id.relativeLayout1));
        relativeLayout2 = ((CardView) hasViews.internalFindViewById(com.application.xeropan.R.id.relativeLayout2));
        relativeLayout3 = ((CardView) hasViews.internalFindViewById(com.application.xeropan.R.id.relativeLayout3));
        relativeLayout4 = ((CardView) hasViews.internalFindViewById(com.application.xeropan.R.id.relativeLayout4));
        overlay1 = ((RelativeLayout) hasViews.internalFindViewById(com.application.xeropan.R.id.overlay1));
        overlay2 = ((RelativeLayout) hasViews.internalFindViewById(com.application.xeropan.R.id.overlay2));
        overlay3 = ((RelativeLayout) hasViews.internalFindViewById(com.application.xeropan.R.id.overlay3));
        overlay4 = ((RelativeLayout) hasViews.internalFindViewById(com.application.xeropan.R.id.overlay4));
        checker = ((Checker) hasViews.internalFindViewById(com.application.xeropan.R.id.checker));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(com.application.xeropan.R.id.rootLayout));
        correctionView = ((TestCorrectionPopupView) hasViews.internalFindViewById(com.application.xeropan.R.id.correctionView));
        testDescription = ((TestDescription) hasViews.internalFindViewById(com.application.xeropan.R.id.testDescription));
        {
            View view = hasViews.internalFindViewById(com.application.xeropan.R.id.next);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType14_.this.next();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(com.application.xeropan.R.id.check);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType14_.this.onClickCheck();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(com.application.xeropan.R.id.translation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType14_.this.translate();
                    }

                }
                );
            }
        }
        initBase();
        initMain();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registerOnViewChangedListener call inside
        // init_ lands on onViewChangedNotifier_. The previous notifier is restored after
        // super.onCreate, so later registrations go to whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is used directly, so this must run while the fragment is attached, which
        // holds during onCreate.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        correctAnswerTitles = resources_.getStringArray(com.application.xeropan.R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    /**
     * Sets test only when the key is present; with no arguments or no key, the field keeps
     * whatever value it already had. For example, builder().test(dto).build() stores dto under
     * "test", and this method reads it back when onCreate runs.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is preferred. test_type_14_layout is inflated only when the
        // superclass returns null, with attachToRoot false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(com.application.xeropan.R.layout.test_type_14_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the HasViews, so ids resolve against the
        // contentView_ set just before in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Fluent builder: test() stores the DTO in the builder's args bundle, and build() creates a
     * new fragment carrying those args. The arguments read later in injectFragmentArguments_ are
     * set this way.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TestType14 >
        {


        @Override
        public TestType14 build() {
            TestType14_ fragment_ = new TestType14_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and each bound view, so the fragment holds no views between onDestroyView
        // and a new onCreateView. After this, internalFindViewById returns null until the view is
        // recreated.
        contentView_ = null;
        textCard = null;
        image01 = null;
        image02 = null;
        image03 = null;
        image04 = null;
        img1 = null;
        img2 = null;
        img3 = null;
        img4 = null;
        relativeLayout1 = null;
        relativeLayout2 = null;
        relativeLayout3 = null;
        relativeLayout4 = null;
        overlay1 = null;
        overlay2 = null;
        overlay3 = null;
        overlay4 = null;
        checker = null;
        rootLayout = null;
        correctionView = null;
        testDescription = null;
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Each of these three overrides hands the superclass call to UiThreadExecutor with an empty id
     * and zero delay. Callers on any thread therefore get the popup change on the UI thread,
     * possibly after the method has already returned.
     */
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType14_ .super.hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    /**
     * The superclass showCorrectAnswer runs inside the posted Runnable, not here, so any state it
     * changes may not be visible immediately after this returns.
     */
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType14_ .super.showCorrectAnswer();
            }

        }
        , 0);
    }

    /**
     * autoHide is final so the Runnable can capture it and pass it unchanged to the superclass
     * method.
     */
    public void showCorrectAnswerPopup(final boolean autoHide) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType14_ .super.showCorrectAnswerPopup(autoHide);
            }

        }
        , 0);
    }

}
