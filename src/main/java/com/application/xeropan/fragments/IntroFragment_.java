/*
 * Subclass that carries out IntroFragment's annotations. onCreate reads the fragment arguments
 * into the parent's fields and registers for view notifications, and onCreateView inflates
 * dialog_intro. onViewCreated then triggers onViewChanged, which binds every view field, attaches
 * the two click handlers and finally calls init. onDestroyView clears the view fields again, and
 * FragmentBuilder_ creates instances with their argument bundle.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.R;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IntroFragment_ extends IntroFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys; injectFragmentArguments_ and FragmentBuilder_ use the same strings as literals.
     */
    public final static String EXPIRATION_DAY_ARG = "expirationDay";
    public final static String REMAINING_COINS_ARG = "remainingCoins";
    public final static String INTRO_POPUP_TYPE_ARG = "introPopupType";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class; putBean with a class already present replaces the old bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, before onCreateView or after onDestroyView, so fields
        // bound then become null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's notifier, so the listener registered
        // in init_ lands on onViewChangedNotifier_. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after argument injection, so IntroFragment.onCreate already has the real arguments
        // when it sets the style and joins ServiceBus.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, dialog_intro is inflated here, and the view is kept
        // for internalFindViewById.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_intro, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, IntroFragment's view fields are null, which nextButtonClicked checks for.
        contentView_ = null;
        cardRoot = null;
        viewPager = null;
        okIcon = null;
        back = null;
        okText = null;
        okButton = null;
        cancelButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null.
        cardRoot = ((CardView) hasViews.internalFindViewById(R.id.cardRoot));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        okIcon = ((ImageView) hasViews.internalFindViewById(R.id.okIcon));
        back = ((ImageView) hasViews.internalFindViewById(R.id.back));
        okText = ((TextView) hasViews.internalFindViewById(R.id.okText));
        okButton = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.okButton));
        cancelButton = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.cancelButton));
        {
            View view = okButton;
            // A missing button gets no listener instead of causing a failure.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        IntroFragment_ .this.nextButtonClicked();
                    }

                }
                );
            }
        }
        {
            View view = cancelButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        IntroFragment_ .this.prevButtonClicked();
                    }

                }
                );
            }
        }
        // Runs last so init sees every bound view and the injected arguments.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntroFragment_ .FragmentBuilder_ builder() {
        return new IntroFragment_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean of that class was put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        // A null bundle or a missing key leaves the field defaults: 0 for the ints and WELCOME for
        // the popup type.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("expirationDay")) {
                expirationDay = args_.getInt("expirationDay");
            }
            if (args_.containsKey("remainingCoins")) {
                remainingCoins = args_.getInt("remainingCoins");
            }
            if (args_.containsKey("introPopupType")) {
                // Reads back the enum constant that introPopupType stored in the builder.
                introPopupType = ((IntroFragment.IntroPopupType) args_.getSerializable("introPopupType"));
            }
        }
    }

    /**
     * Chain the setters, then call build. build attaches the bundle to a new IntroFragment_, so
     * injectFragmentArguments_ finds the values in onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<IntroFragment_ .FragmentBuilder_, IntroFragment>
    {


        @Override
        public IntroFragment build() {
            IntroFragment_ fragment_ = new IntroFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public IntroFragment_ .FragmentBuilder_ expirationDay(int expirationDay) {
            args.putInt("expirationDay", expirationDay);
            return this;
        }

        public IntroFragment_ .FragmentBuilder_ introPopupType(IntroFragment.IntroPopupType introPopupType) {
            args.putSerializable("introPopupType", introPopupType);
            return this;
        }

        public IntroFragment_ .FragmentBuilder_ remainingCoins(int remainingCoins) {
            args.putInt("remainingCoins", remainingCoins);
            return this;
        }

    }

}
