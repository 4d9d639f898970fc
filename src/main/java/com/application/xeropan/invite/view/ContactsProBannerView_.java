/*
 * Each constructor registers this view with a private OnViewChangedNotifier. The first
 * onFinishInflate inflates the layout and fires that notifier, and its onViewChanged looks up
 * bannerIcon, bannerTitle and inviteAllButton by id. The static build methods construct the view
 * and then call onFinishInflate, so views created in code have their fields set before bind is
 * used.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_contacts_pro_banner into this view and binds its three view fields.
 */
public final class ContactsProBannerView_
    extends ContactsProBannerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation, so repeated onFinishInflate calls add the layout's children only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactsProBannerView_(Context context) {
        super(context);
        init_();
    }

    public ContactsProBannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactsProBannerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ContactsProBannerView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view constructed in code gets no onFinishInflate from the framework, so build calls it to
     * inflate the layout and set the fields.
     */
    public static ContactsProBannerView build(Context context) {
        ContactsProBannerView_ instance = new ContactsProBannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactsProBannerView build(Context context, AttributeSet attrs) {
        ContactsProBannerView_ instance = new ContactsProBannerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactsProBannerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ContactsProBannerView_ instance = new ContactsProBannerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactsProBannerView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ContactsProBannerView_ instance = new ContactsProBannerView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped in only for the registration and the previous one is then
        // restored. This puts the listener into this view's own notifier and leaves the shared
        // notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this view as the root, the layout's children are attached directly to it.
            inflate(getContext(), R.layout.view_contacts_pro_banner, this);
            // Triggers onViewChanged, so the fields are set before super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Until this runs, all three fields are null, and a view missing from the layout leaves
        // its field null.
        bannerIcon = ((ImageView) hasViews.internalFindViewById(R.id.bannerIcon));
        bannerTitle = ((TextView) hasViews.internalFindViewById(R.id.bannerTitle));
        inviteAllButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.inviteAllButton));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects, so a wrong type fails at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

}
