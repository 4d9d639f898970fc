/*
 * Extends SlideUpShopFragment to wire its helpers, views and click handling through
 * AndroidAnnotations, and to move many of its UI methods onto the main thread. In onCreate, init_
 * runs while this fragment's own OnViewChangedNotifier is the current one. It registers the
 * fragment as a listener and fills the resource and singleton fields. onCreateView inflates
 * fragment_ux_shop unless the parent already gave a view. onViewCreated then fires the notifier,
 * which calls onViewChanged to bind every view field and the button list before setupBase and init
 * run. onDestroyView drops those view references, and the builder creates this subclass so the
 * whole sequence takes place.
 */
package com.application.xeropan.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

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
import com.application.xeropan.shop.view.AlreadyProUserView;
import com.application.xeropan.shop.view.ShopButton;
import com.application.xeropan.shop.view.ShopCommonQuestionView;
import com.application.xeropan.shop.view.ShopProductionsView;
import com.application.xeropan.shop.view.ShopSectionTitleView;
import com.application.xeropan.shop.view.SupportUsView;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.CompareTableView;
import com.application.xeropan.views.ProFunctionsViewPager;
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

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class SlideUpShopFragment_
    extends SlideUpShopFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Held by this instance alone, so the listener registered in init_ is notified only when this
     * fragment's own view is created, not another component's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one. The
        // registration inside init_ therefore lands on onViewChangedNotifier_. Restoring the
        // previous notifier afterwards keeps registrations made by the parent's onCreate or by
        // other components on their own notifiers. init_ runs before super.onCreate so its fields
        // are already set when the parent's onCreate uses them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the parent if it supplies one, and inflates the layout only when it
        // returns null. The result is kept in contentView_ because internalFindViewById searches
        // only inside it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ux_shop, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs first, while the view fields still point at live views.
        // Clearing them afterwards lets the old view hierarchy be released, and a later
        // internalFindViewById returns null until a new view is created.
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

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, which holds during onCreate, the only caller. A null
        // activity here would throw before any field is set.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The three string arrays are read once per creation from resources, so they follow the
        // current locale and configuration.
        highlightedWords = resources_.getStringArray(R.array.shop_screen_title_highlighted_words);
        shopScreenTrialTitlePartials = resources_.getStringArray(R.array.shop_screen_trial_title_partials);
        highlightedTrialWords = resources_.getStringArray(R.array.shop_screen_trial_title_highlighted_words);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        salesFlowManager = SalesFlowManager_ .getInstance_(getActivity());
        sessionManager = SessionManager_ .getInstance_(getActivity());
        resourceManager = ResourceManager_ .getInstance_(getActivity());
        // These three helpers also receive this fragment, unlike the activity-only singletons
        // above. They are created after the activity-scoped managers in this sequence.
        baseSubscriptionComponent = SubscriptionComponent_ .getInstance_(getActivity(), this);
        ctaTitleHelper = CtaTitleHelper_ .getInstance_(getActivity(), this);
        shopScreenInvoker = ShopScreenInvoker_ .getInstance_(getActivity(), this);
        priceCommunicationManager = PriceCommunicationManager_ .getInstance_(getActivity());
    }

    /**
     * Entry point for callers, so that the instance they get is this wired subclass rather than
     * the bare parent.
     */
    public static SlideUpShopFragment_.FragmentBuilder_ builder() {
        return new SlideUpShopFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById. If the layout lacks an id, or no content
        // view exists, that field becomes null rather than throwing, but a view of the wrong type
        // at an id throws ClassCastException here.
        productsView = ((ShopProductionsView) hasViews.internalFindViewById(R.id.productsView));
        commonQuestionOne = ((ShopCommonQuestionView) hasViews.internalFindViewById(R.id.commonQuestionOne));
        commonQuestionTwo = ((ShopCommonQuestionView) hasViews.internalFindViewById(R.id.commonQuestionTwo));
        commonQuestionThree = ((ShopCommonQuestionView) hasViews.internalFindViewById(R.id.commonQuestionThree));
        commonQuestionFour = ((ShopCommonQuestionView) hasViews.internalFindViewById(R.id.commonQuestionFour));
        commonQuestionFive = ((ShopCommonQuestionView) hasViews.internalFindViewById(R.id.commonQuestionFive));
        mainTitle = ((ShopSectionTitleView) hasViews.internalFindViewById(R.id.mainTitle));
        buttonsTitle = ((ShopSectionTitleView) hasViews.internalFindViewById(R.id.buttonsTitle));
        alreadyPROUserHint = ((TextView) hasViews.internalFindViewById(R.id.alreadyPROUserHint));
        indicator = ((ScrollingPagerIndicator) hasViews.internalFindViewById(R.id.indicator));
        closeButton = ((FrameLayout) hasViews.internalFindViewById(R.id.closeButton));
        clickTrap = ((View) hasViews.internalFindViewById(R.id.clickTrap));
        notchContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.notchContainer));
        proViewPager = ((ProFunctionsViewPager) hasViews.internalFindViewById(R.id.proViewPager));
        compareTableView = ((CompareTableView) hasViews.internalFindViewById(R.id.compareTableView));
        scrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.scrollView));
        buttonsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.buttonsContainer));
        alreadyProUserView = ((AlreadyProUserView) hasViews.internalFindViewById(R.id.alreadyProUserView));
        supportUsView = ((SupportUsView) hasViews.internalFindViewById(R.id.supportUsView));
        socialRefViewContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.socialRefViewContainer));
        commonQuestionsTitle = ((TextView) hasViews.internalFindViewById(R.id.commonQuestionsTitle));
        discountCommunicationText = ((TextView) hasViews.internalFindViewById(R.id.discountCommunicationText));
        {
            // Only the buttons that exist are collected, in the order one to four. If buttonThree
            // is missing, the list has three entries and buttonFour sits at index 2, so the list
            // index of a button does not always match its name.
            ArrayList<ShopButton> arrayList = new ArrayList<ShopButton>();
            ShopButton elem;
            elem = ((ShopButton) hasViews.internalFindViewById(R.id.buttonOne));
            if (elem!= null) {
                arrayList.add(elem);
            }
            elem = ((ShopButton) hasViews.internalFindViewById(R.id.buttonTwo));
            if (elem!= null) {
                arrayList.add(elem);
            }
            elem = ((ShopButton) hasViews.internalFindViewById(R.id.buttonThree));
            if (elem!= null) {
                arrayList.add(elem);
            }
            elem = ((ShopButton) hasViews.internalFindViewById(R.id.buttonFour));
            if (elem!= null) {
                arrayList.add(elem);
            }
            // The close handler is attached only when the close view exists, and each tap goes to
            // onCloseClick in the parent.
            if (closeButton!= null) {
                closeButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SlideUpShopFragment_ .this.onCloseClick();
                    }

                }
                );
            }
            // The list is assigned even when empty. Code that reads buttons can therefore rely on
            // a non-null list after this point.
            buttons = arrayList;
        }
        // setupBase and then init run only after every field above is bound, so both can use the
        // views. Running them earlier would find the fields null.
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the point where onViewChanged actually runs. It comes after the parent's
        // onViewCreated, and contentView_ is already set by then, so the lookups can find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        // Wraps the parent method in a Runnable handed to UiThreadExecutor with no delay, so
        // callers on any thread can request it. SlideUpShopFragment_.super calls the parent body
        // directly; calling this override again would post the same task once more. The same
        // pattern repeats in every override below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.hideXLoading(callback);
            }

        }
        , 0L);
    }

    /**
     * The callback and flag are final so that the Runnable can capture them. They are passed
     * unchanged to the parent when the task runs.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean showContentCloseButton) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.hideXLoading(callback, showContentCloseButton);
            }

        }
        , 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean animatedClose) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.hideFullScreenLoading(callback, animatedClose);
            }

        }
        , 0L);
    }

    /**
     * The title callbacks arrive from the CTA helper and are forwarded to the main thread before
     * the parent touches the views.
     */
    @Override
    public void proPopupCTATitleFailedToLoad(final String defaultLocalizedTitle, final boolean multiDuration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.proPopupCTATitleFailedToLoad(defaultLocalizedTitle, multiDuration);
            }

        }
        , 0L);
    }

    @Override
    public void proPopupCTATitleReady(final BillingVM billingVM, final String ctaTitle, final boolean multiDuration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.proPopupCTATitleReady(billingVM, ctaTitle, multiDuration);
            }

        }
        , 0L);
    }

    /**
     * Bean store keyed by class. putBean replaces any earlier bean of the same class, and getBean
     * returns null for a class that was never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast: a bean stored under a class key is returned as that type without a
        // runtime check.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void showXLoading(final int speed, final float back) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.showXLoading(speed, back);
            }

        }
        , 0L);
    }

    @Override
    public void showXLoading(final int speed) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.showXLoading(speed);
            }

        }
        , 0L);
    }

    @Override
    public void showFullScreenLoading(final int speed, final float back) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.showFullScreenLoading(speed, back);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.hideXLoading();
            }

        }
        , 0L);
    }

    /**
     * Title binding is also posted, so it may happen after the caller has returned, not inside the
     * call.
     */
    @Override
    protected void bindMainTitle() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.bindMainTitle();
            }

        }
        , 0L);
    }

    /**
     * The container reference is captured and used only when the posted task runs.
     */
    @Override
    public void showShopScreen(final View container) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.showShopScreen(container);
            }

        }
        , 0L);
    }

    @Override
    protected void showFullScreenSalePopup(final XActivity xActivity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.showFullScreenSalePopup(xActivity);
            }

        }
        , 0L);
    }

    @Override
    protected void showGracePeriodStartPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.showGracePeriodStartPopup();
            }

        }
        , 0L);
    }

    /**
     * All three price strings are captured as given and passed in the same order, monthly, annual,
     * then bundle, to the parent popup.
     */
    @Override
    protected void showReSubscriptionPopup(final String monthlyPrice, final String annualPrice, final String monthsBundlePrice) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SlideUpShopFragment_ .super.showReSubscriptionPopup(monthlyPrice, annualPrice, monthsBundlePrice);
            }

        }
        , 0L);
    }

    /**
     * Its type parameters make the chained builder calls return this builder while build yields
     * the parent type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SlideUpShopFragment_.FragmentBuilder_, SlideUpShopFragment>
    {


        @Override
        public SlideUpShopFragment build() {
            // Builds this subclass rather than the parent, so the lifecycle overrides above take
            // effect. The arguments collected by the builder are attached before the fragment is
            // returned.
            SlideUpShopFragment_ fragment_ = new SlideUpShopFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
