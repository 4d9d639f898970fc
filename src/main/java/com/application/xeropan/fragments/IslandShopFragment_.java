/*
 * Supplies the runtime wiring for the island shop screen on top of IslandShopFragment. onCreate
 * first loads three string arrays and the shop-related managers and helpers;
 * SubscriptionComponent_, CtaTitleHelper_ and ShopScreenInvoker_ are given this fragment as well.
 * After the view is created, onViewChanged binds the layout's views, gathers the four purchase
 * buttons into a list, wires the close button, and runs setupBase() and then init(). Every other
 * override is a UI-thread relay: showing and hiding loading indicators, binding the title,
 * reacting to CTA title results and showing popups or the shop screen are posted to the main
 * thread. This lets the shop logic call them from any thread.
 */
package com.application.xeropan.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.PriceCommunicationManager_;
import com.application.xeropan.shop.helper.CtaTitleHelper_;
import com.application.xeropan.shop.helper.ShopScreenInvoker_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.shop.logic.SubscriptionComponent_;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.shop.view.ShopButton;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IslandShopFragment_ extends IslandShopFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier local to this instance; onCreate makes it the current one so this fragment's view
     * listener is registered on it rather than on a shared one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept between onCreateView and onDestroyView; internalFindViewById returns null
     * whenever it is null.
     */
    private View contentView_;
    /**
     * Class-keyed bean map; a second putBean for the same class overwrites the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> beanName) {
        return (T) beans_.get(beanName);
    }

    @Override
    public <T> void putBean(Class<T> beanName, T bean) {
        beans_.put(beanName, bean);
    }

    /**
     * Called from onCreate before super.onCreate, so resources and collaborators are in place
     * before the base class uses them.
     */
    private void init_(Bundle savedInstanceState) {
        // Resources are read through the activity, so the fragment must be attached when onCreate
        // runs.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The three arrays are read from resources once per onCreate; the base class uses them for
        // the highlighted and trial title text.
        highlightedWords = resources_.getStringArray(R.array.shop_screen_title_highlighted_words);
        shopScreenTrialTitlePartials = resources_.getStringArray(R.array.shop_screen_trial_title_partials);
        highlightedTrialWords = resources_.getStringArray(R.array.shop_screen_trial_title_highlighted_words);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
        resourceManager = ResourceManager_.getInstance_(getActivity());
        // These three helpers take the fragment itself as a second argument, unlike the other
        // managers, which receive only the activity.
        baseSubscriptionComponent = SubscriptionComponent_.getInstance_(getActivity(), this);
        ctaTitleHelper = CtaTitleHelper_.getInstance_(getActivity(), this);
        shopScreenInvoker = ShopScreenInvoker_.getInstance_(getActivity(), this);
        priceCommunicationManager = PriceCommunicationManager_.getInstance_(getActivity());
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.hideXLoading(callback);
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ current, so the registration in init_ lands on it; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base onCreateView wins; fragment_ux_shop is inflated only as the
        // fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ux_shop, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the base teardown, every bound view reference and the root are cleared, so a
        // retained fragment does not keep the old view tree alive.
        super.onDestroyView();
        contentView_ = null;
        productsView = null;
        commonQuestionOne = null;
        commonQuestionTwo = null;
        commonQuestionThree = null;
        commonQuestionFour = null;
        commonQuestionFive = null;
        mainTitle = null;
        buttonsTitle = null;
        alreadyPROUserHint = null;
        indicator = null;
        closeButton = null;
        clickTrap = null;
        notchContainer = null;
        proViewPager = null;
        compareTableView = null;
        scrollView = null;
        buttonsContainer = null;
        alreadyProUserView = null;
        supportUsView = null;
        socialRefViewContainer = null;
        commonQuestionsTitle = null;
        discountCommunicationText = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // View lookups go through internalFindViewById and yield null for ids not present in the
        // inflated layout, so each field may be null.
        productsView = hasViews.internalFindViewById(R.id.productsView);
        commonQuestionOne = hasViews.internalFindViewById(R.id.commonQuestionOne);
        commonQuestionTwo = hasViews.internalFindViewById(R.id.commonQuestionTwo);
        commonQuestionThree = hasViews.internalFindViewById(R.id.commonQuestionThree);
        commonQuestionFour = hasViews.internalFindViewById(R.id.commonQuestionFour);
        commonQuestionFive = hasViews.internalFindViewById(R.id.commonQuestionFive);
        mainTitle = hasViews.internalFindViewById(R.id.mainTitle);
        buttonsTitle = hasViews.internalFindViewById(R.id.buttonsTitle);
        alreadyPROUserHint = hasViews.internalFindViewById(R.id.alreadyPROUserHint);
        indicator = hasViews.internalFindViewById(R.id.indicator);
        closeButton = hasViews.internalFindViewById(R.id.closeButton);
        clickTrap = hasViews.internalFindViewById(R.id.clickTrap);
        notchContainer = hasViews.internalFindViewById(R.id.notchContainer);
        proViewPager = hasViews.internalFindViewById(R.id.proViewPager);
        compareTableView = hasViews.internalFindViewById(R.id.compareTableView);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        buttonsContainer = hasViews.internalFindViewById(R.id.buttonsContainer);
        alreadyProUserView = hasViews.internalFindViewById(R.id.alreadyProUserView);
        supportUsView = hasViews.internalFindViewById(R.id.supportUsView);
        socialRefViewContainer = hasViews.internalFindViewById(R.id.socialRefViewContainer);
        commonQuestionsTitle = hasViews.internalFindViewById(R.id.commonQuestionsTitle);
        discountCommunicationText = hasViews.internalFindViewById(R.id.discountCommunicationText);
        {
            // Collects buttonOne to buttonFour in that order and skips any that are absent, so the
            // list holds zero to four buttons. If buttonTwo were missing, the list would be
            // [buttonOne, buttonThree, buttonFour], and index 1 would refer to buttonThree.
            ArrayList<ShopButton> _inject_buttons = new ArrayList<ShopButton>();
            ShopButton ref0 = hasViews.internalFindViewById(R.id.buttonOne);
            ShopButton ref1 = hasViews.internalFindViewById(R.id.buttonTwo);
            ShopButton ref2 = hasViews.internalFindViewById(R.id.buttonThree);
            ShopButton ref3 = hasViews.internalFindViewById(R.id.buttonFour);
            if (ref0 != null) {
                _inject_buttons.add(ref0);
            }
            if (ref1 != null) {
                _inject_buttons.add(ref1);
            }
            if (ref2 != null) {
                _inject_buttons.add(ref2);
            }
            if (ref3 != null) {
                _inject_buttons.add(ref3);
            }
            // Uses the closeButton field bound above; the click listener is attached only when
            // that view exists and calls onCloseClick.
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        IslandShopFragment_.this.onCloseClick();
                    }

                });
            }
            // The buttons field is assigned only after the list is complete, so it is never seen
            // half-filled.
            buttons = _inject_buttons;
        }
        // setupBase() and then init() run after all fields, including buttons, are bound.
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the base onViewCreated, which performs the binding and
        // setup above.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showXLoading(final int duration) {
        // The duration is captured in the posted runnable and passed unchanged to the base
        // showXLoading on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.showXLoading(duration);
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        // Same relay as the single-argument overload; callbackOnEnd is forwarded to the base
        // implementation.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.hideXLoading(callback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void showXLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.showXLoading(duration, alpha);
            }
        }, 0);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.hideXLoading();
            }
        }, 0);
    }

    /**
     * Returns a new builder; build() creates this subclass so the injection and thread relays take
     * effect.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    protected void bindMainTitle() {
        // Title binding touches views, so it is posted to the UI thread whatever thread asks for
        // it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.bindMainTitle();
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.hideFullScreenLoading(callback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the expected view type; a mismatch surfaces only where the returned
        // view is used.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public void proPopupCTATitleFailedToLoad(final java.lang.String fallbackTitle, final boolean isBestDeal) {
        // Result callback for a CTA title that failed to load; the fallback title and best-deal
        // flag go to the base on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.proPopupCTATitleFailedToLoad(fallbackTitle, isBestDeal);
            }
        }, 0);
    }

    @Override
    public void proPopupCTATitleReady(final BillingVM billingVM, final java.lang.String ctaTitle, final boolean isBestDeal) {
        // Result callback for a ready CTA title, posted to the UI thread with the billing model,
        // title text and best-deal flag.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.proPopupCTATitleReady(billingVM, ctaTitle, isBestDeal);
            }
        }, 0);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.showFullScreenLoading(duration, alpha);
            }
        }, 0);
    }

    @Override
    protected void showFullScreenSalePopup(final XActivity activity) {
        // The activity reference is captured and handed to the base popup method on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.showFullScreenSalePopup(activity);
            }
        }, 0);
    }

    @Override
    protected void showGracePeriodStartPopup() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.showGracePeriodStartPopup();
            }
        }, 0);
    }

    @Override
    protected void showReSubscriptionPopup(final java.lang.String monthlyPrice, final java.lang.String annualPrice, final java.lang.String monthPeriod) {
        // The three price strings are forwarded as given; any formatting happens in the base
        // implementation.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.showReSubscriptionPopup(monthlyPrice, annualPrice, monthPeriod);
            }
        }, 0);
    }

    @Override
    public void showShopScreen(final android.view.View shopFrame) {
        // The frame view is passed through to the base showShopScreen, which runs on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandShopFragment_.super.showShopScreen(shopFrame);
            }
        }, 0);
    }

    /**
     * Builder with no extra arguments; build() attaches the inherited args bundle to a new
     * instance of this subclass.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IslandShopFragment> {

        @Override
        public IslandShopFragment build() {
            IslandShopFragment_ fragment_ = new IslandShopFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
