/*
 * Subclass of OpenWithProOfferDialogFragment that carries out its annotations. It fetches the
 * helper beans in onCreate and inflates the layout. Once the view exists, it binds the view fields
 * and the close button and then calls init. It moves the UI-thread and background methods onto
 * their executors. builder() creates this subclass with its arguments, and onDestroyView clears
 * every view field.
 */
package com.application.xeropan.shop.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.shop.helper.CtaTitleHelper_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.shop.logic.SubscriptionComponent_;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.views.UxMainButtonView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpenWithProOfferDialogFragment_ extends OpenWithProOfferDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Holds beans for BeanHolder; entries are added only through putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers this instance as its
        // view-changed listener, then restores the previous notifier for other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans are fetched before super.onCreate, so they exist before any view callback.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the annotated layout when the base class returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_open_with_pro_offer_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields drops references to destroyed views; the base class null-checks
        // shopButton, finePrintLabel and notchContainer for callbacks that arrive later.
        contentView_ = null;
        notchContainer = null;
        finePrintLabel = null;
        shopButton = null;
        titleTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // ctaTitleHelper and the subscription component also receive this fragment; the other
        // beans are looked up by activity only.
        ctaTitleHelper = CtaTitleHelper_.getInstance_(getActivity(), this);
        salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        baseSubscriptionComponent = SubscriptionComponent_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        notchContainer = (FrameLayout) hasViews.internalFindViewById(R.id.notchContainer);
        finePrintLabel = (TextView) hasViews.internalFindViewById(R.id.finePrintLabel);
        shopButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.shopButton);
        titleTextView = (TextView) hasViews.internalFindViewById(R.id.titleTextView);
        View view_headerCloseButton = hasViews.internalFindViewById(R.id.headerCloseButton);
        // With no close button in the layout, tapping to close is simply not wired.
        if (view_headerCloseButton != null) {
            view_headerCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenWithProOfferDialogFragment_.this.onCloseClick();
                }
            });
        }
        // init runs only after every field above is bound, because it uses them directly.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that contentView_ is set, so internalFindViewById can find the
        // child views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void proPopupCTATitleFailedToLoad(final String fallbackTitle, final boolean bestDeal) {
        // Posted to the main thread with zero delay; the base method runs there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OpenWithProOfferDialogFragment_.super.proPopupCTATitleFailedToLoad(fallbackTitle, bestDeal);
            }
        }, 0);
    }

    @Override
    public void proPopupCTATitleReady(final BillingVM product, final String ctaTitle, final boolean bestDealProduct) {
        // Posted to the main thread with zero delay, so the background callback can call it
        // safely.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OpenWithProOfferDialogFragment_.super.proPopupCTATitleReady(product, ctaTitle, bestDealProduct);
            }
        }, 0);
    }

    @Override
    public void setBestDealProductForCtaCall() {
        // The base method runs on a background executor; any throwable is handed to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    OpenWithProOfferDialogFragment_.super.setBestDealProductForCtaCall();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fragment builder whose build() returns this subclass with the collected arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OpenWithProOfferDialogFragment> {

        @Override
        public OpenWithProOfferDialogFragment build() {
            OpenWithProOfferDialogFragment_ fragment_ = new OpenWithProOfferDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
