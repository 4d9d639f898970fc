/*
 * Wires dependencies, fragment arguments and views into an IntroPageFragment. onCreate installs
 * this instance's own view-change notifier while init_ registers the fragment as its listener,
 * loads the title array, copies arguments into fields and fetches the ResourceManager.
 * onViewCreated then fires the notifier, so onViewChanged looks up the views, attaches the close
 * handler and calls init(). FragmentBuilder_ fills the arguments bundle under the same keys that
 * injectFragmentArguments_ reads back.
 */
package com.application.xeropan.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IntroPageFragment_
    extends IntroPageFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys; the builder methods write the same literal strings, so a renamed key must be
     * changed in both places.
     */
    public final static String PAGE_ARG = "page";
    public final static String EXPIRATION_WEEK_ARG = "expirationWeek";
    public final static String REMAINING_COINS_ARG = "remainingCoins";
    public final static String INTRO_POPUP_TYPE_ARG = "introPopupType";
    /**
     * Receives only listeners registered while it is the installed notifier, which is the span of
     * init_ inside onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Keyed by class; getBean returns null for any class never passed to putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Must run while onViewChangedNotifier_ is installed, or the registration on the next line
     * lands on whichever notifier was current before.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        titles = resources_.getStringArray(R.array.Intro3_0_Titles);
        injectFragmentArguments_();
        resourceManager = ResourceManager_.getInstance_(getActivity());
    }

    /**
     * Each field is set only when its key is present, so a missing key or a null bundle leaves the
     * field's existing value. expirationWeek is stored as a Serializable Integer and can come back
     * null.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(PAGE_ARG)) {
                page = args.getInt(PAGE_ARG);
            }
            if (args.containsKey(EXPIRATION_WEEK_ARG)) {
                expirationWeek = ((Integer) args.getSerializable(EXPIRATION_WEEK_ARG));
            }
            if (args.containsKey(REMAINING_COINS_ARG)) {
                remainingCoins = args.getInt(REMAINING_COINS_ARG);
            }
            if (args.containsKey(INTRO_POPUP_TYPE_ARG)) {
                introPopupType = ((IntroFragment.IntroPopupType) args.getSerializable(INTRO_POPUP_TYPE_ARG));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced; restoring it after super.onCreate
        // keeps later registrations by other components out of this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to fragment_intro_page when the superclass supplies no view; attachToRoot is
        // false because the fragment manager adds the view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_intro_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old hierarchy be released while the fragment
        // instance itself stays alive.
        contentView_ = null;
        icon = null;
        title = null;
        description = null;
        closeIcon = null;
        closeIconContainer = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can yield null, since internalFindViewById returns null when contentView_ is
        // unset.
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        closeIcon = ((ImageView) hasViews.internalFindViewById(R.id.closeIcon));
        closeIconContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.closeIconContainer));
        if (closeIconContainer!= null) {
            closeIconContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IntroPageFragment_.this.closeClicked();
                }

            }
            );
        }
        // Runs only after every view field above has been assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each listener registered in onCreate, which is this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntroPageFragment_ .FragmentBuilder_ builder() {
        return new IntroPageFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    public<T extends View >T internalFindViewById(int id) {
        // Null before onCreateView has run and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<IntroPageFragment_ .FragmentBuilder_ , IntroPageFragment >
    {


        @Override
        public IntroPageFragment build() {
            IntroPageFragment_ fragment_ = new IntroPageFragment_();
            // Arguments are attached before the fragment is returned, so they exist by the time
            // onCreate reads them.
            fragment_.setArguments(args);
            return fragment_;
        }

        public IntroPageFragment_ .FragmentBuilder_ page(int page) {
            args.putInt("page", page);
            return this;
        }

        public IntroPageFragment_ .FragmentBuilder_ expirationWeek(Integer expirationWeek) {
            // Stored as a Serializable so a null Integer survives the bundle, unlike the int keys.
            args.putSerializable("expirationWeek", expirationWeek);
            return this;
        }

        public IntroPageFragment_ .FragmentBuilder_ remainingCoins(int remainingCoins) {
            args.putInt("remainingCoins", remainingCoins);
            return this;
        }

        public IntroPageFragment_ .FragmentBuilder_ introPopupType(IntroFragment.IntroPopupType introPopupType) {
            args.putSerializable("introPopupType", introPopupType);
            return this;
        }

    }

}
