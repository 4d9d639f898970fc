/*
 * Extends WordCardsFragment and fills its fields from fragment arguments, saved state, the
 * application instance and the content view. onCreate installs this fragment's notifier, reads
 * arguments, then restores needToShowAdvertisement. onCreateView uses the parent's view or
 * inflates fragment_wordcards. onViewCreated fires the notifier, and onViewChanged binds nine
 * views and then calls init. onDestroyView drops those references. FragmentBuilder_ packs the two
 * arguments and creates this subclass.
 */
package com.application.xeropan.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XTextView;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WordCardsFragment_
        extends WordCardsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * One key serves both the argument and the saved-state entry for needToShowAdvertisement.
     */
    public static final String NEED_TO_SHOW_ADVERTISEMENT_ARG = "needToShowAdvertisement";
    public static final String EXPRESSION_DT_OS_ARG = "expressionDTOs";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Arguments are read before saved state, so on recreation the saved value replaces the
     * argument value.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.app = XeropanApplication_.getInstance();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();

        // With no arguments, both fields keep their defaults.
        if (args_ == null)
            return;

        if (args_.containsKey(NEED_TO_SHOW_ADVERTISEMENT_ARG)) {
            this.needToShowAdvertisement = args_.getBoolean(NEED_TO_SHOW_ADVERTISEMENT_ARG);
        }

        if (args_.containsKey(EXPRESSION_DT_OS_ARG)) {
            // Unchecked cast; the builder stores an ArrayList under this key.
            this.expressionDTOs = ((ArrayList<ExpressionDTO>) args_.getSerializable(EXPRESSION_DT_OS_ARG));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is current during init_ and super.onCreate, so registration
        // lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the parent means it built no view itself, so the fragment falls back to
        // inflating fragment_wordcards.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_wordcards, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so references are cleared here; internalFindViewById
        // then returns null until a new view is created.
        contentView_ = null;
        viewPager = null;
        next = null;
        nextTextView = null;
        rootLayout = null;
        testDescription = null;
        becomeProBottomHint = null;
        becomeProBottomHintContainer = null;
        nextButton = null;
        guideline2 = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only needToShowAdvertisement is saved; expressionDTOs comes back from the retained
        // arguments.
        outState.putBoolean(NEED_TO_SHOW_ADVERTISEMENT_ARG, needToShowAdvertisement);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = (ScrollStateSwitcherViewPager) hasViews.internalFindViewById(R.id.viewPager);
        next = (RelativeLayout) hasViews.internalFindViewById(R.id.next);
        nextTextView = (XTextView) hasViews.internalFindViewById(R.id.nextTextView);
        rootLayout = (LinearLayout) hasViews.internalFindViewById(R.id.rootLayout);
        testDescription = (TestDescription) hasViews.internalFindViewById(R.id.testDescription);
        becomeProBottomHint = (TextView) hasViews.internalFindViewById(R.id.becomeProBottomHint);
        becomeProBottomHintContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.becomeProBottomHintContainer);
        nextButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.nextButton);
        guideline2 = (Guideline) hasViews.internalFindViewById(R.id.guideline2);
        // init runs each time a view is created, after all nine fields are assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding follows super.onViewCreated, so the parent's onViewCreated runs before the view
        // fields are set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        this.needToShowAdvertisement = savedInstanceState.getBoolean(NEED_TO_SHOW_ADVERTISEMENT_ARG);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Beans are keyed by exact class; an unregistered class returns null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    void showNextCardTutorial() {
        // Posts the parent tutorial with zero delay, so it runs on the UI thread even when called
        // from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WordCardsFragment_.super.showNextCardTutorial();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WordCardsFragment> {

        @Override
        public WordCardsFragment build() {
            WordCardsFragment_ fragment_ = new WordCardsFragment_();
            // The arguments collected by the builder methods are attached before the fragment is
            // returned, so they are readable in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ expressionDTOs(ArrayList<ExpressionDTO> expressionDTOs) {
            args.putSerializable(EXPRESSION_DT_OS_ARG, expressionDTOs);
            return this;
        }

        public FragmentBuilder_ needToShowAdvertisement(boolean needToShowAdvertisement) {
            args.putBoolean(NEED_TO_SHOW_ADVERTISEMENT_ARG, needToShowAdvertisement);
            return this;
        }
    }

}
