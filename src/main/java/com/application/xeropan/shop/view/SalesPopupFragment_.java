/*
 * Subclass that wires SalesPopupFragment. onCreate injects the application, sales-flow and
 * price-communication instances. onCreateView inflates fragment_sales_popup when the parent
 * returns no view. onViewCreated notifies onViewChanged, which looks up every view field, attaches
 * the close-button click and calls init(). onDestroyView nulls the view fields, which is why the
 * parent null-checks them in late callbacks. New instances come from builder().
 */
package com.application.xeropan.shop.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.shop.PriceCommunicationManager_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.views.DiscountLabel;
import com.application.xeropan.views.UxMainButtonView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SalesPopupFragment_
        extends SalesPopupFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers with it, then restores the
        // previous notifier afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        // Both managers are obtained with the hosting activity as context, so this runs only while
        // attached in onCreate.
        salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
        priceCommunicationManager = PriceCommunicationManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent supplies no view, the layout is inflated here. attachToRoot is false
        // because the fragment machinery attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sales_popup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these makes the parent's isAdded and null checks skip work in callbacks that
        // arrive after the views are gone.
        contentView_ = null;
        root = null;
        coverImage = null;
        titleContainer = null;
        title = null;
        message = null;
        salesButton = null;
        cancelText = null;
        footerText = null;
        buttonDiscountLabel = null;
        localCustomContentContainer = null;
        notchContainer = null;
        headerImage = null;
        headerTitle = null;
        discountCommunicationText = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById, which returns null when there is no content
        // view.
        root = (ConstraintLayout) hasViews.internalFindViewById(R.id.root);
        coverImage = (ImageView) hasViews.internalFindViewById(R.id.coverImage);
        titleContainer = (FrameLayout) hasViews.internalFindViewById(R.id.titleContainer);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        message = (TextView) hasViews.internalFindViewById(R.id.message);
        salesButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.salesButton);
        cancelText = (TextView) hasViews.internalFindViewById(R.id.cancelText);
        footerText = (TextView) hasViews.internalFindViewById(R.id.footerText);
        buttonDiscountLabel = (DiscountLabel) hasViews.internalFindViewById(R.id.buttonDiscountLabel);
        localCustomContentContainer = (FrameLayout) hasViews.internalFindViewById(R.id.localCustomContentContainer);
        notchContainer = (FrameLayout) hasViews.internalFindViewById(R.id.notchContainer);
        headerImage = (ImageView) hasViews.internalFindViewById(R.id.headerImage);
        headerTitle = (TextView) hasViews.internalFindViewById(R.id.headerTitle);
        discountCommunicationText = (TextView) hasViews.internalFindViewById(R.id.discountCommunicationText);
        // The close button is optional, and the click is only attached if the layout contains it.
        View view_closeButton = hasViews.internalFindViewById(R.id.closeButton);
        if (view_closeButton!= null) {
            view_closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SalesPopupFragment_.this.onCloseClick();
                }
            });
        }
        // Called last so init() sees every view field assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which was registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast. A key with no stored bean returns null.
        return (T) beans_.get(key);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Builds a SalesPopupFragment_ with the builder's accumulated arguments set on it.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SalesPopupFragment> {

        @Override
        public SalesPopupFragment build() {
            SalesPopupFragment_ fragment_ = new SalesPopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
