/*
 * Subclass that inflates the item layout into itself, binds the five row views by id, attaches the
 * row click and then runs init. Constructors register the instance on its own view-change
 * notifier. onFinishInflate inflates once and notifies, and the build methods call onFinishInflate
 * for instances made in code. Because init creates the image listener, the row is ready for bind
 * only after this sequence has run.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactItemView_ extends ContactItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactItemView_(Context context) {
        super(context);
        init_();
    }

    public static ContactItemView build(Context context) {
        ContactItemView_ instance = new ContactItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Registers this view on its own notifier and restores the previous notifier afterwards, so
     * the listener stays tied to this instance.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The flag keeps inflation to a single pass even when both build and the framework call this
     * method.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_contact_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ContactItemView build(Context context, AttributeSet attrs) {
        ContactItemView_ instance = new ContactItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ContactItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ContactItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ContactItemView_ instance = new ContactItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ContactItemView_ instance = new ContactItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ContactItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ContactItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * itemRoot is looked up a second time for the click wiring, and the null check skips the
     * listener if the layout has no such view. init runs last, after every field is set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        itemRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.itemRoot);
        contactIcon = (CircleImageView) hasViews.internalFindViewById(R.id.contactIcon);
        contactName = (AppCompatTextView) hasViews.internalFindViewById(R.id.contactName);
        contactLabel = (TextView) hasViews.internalFindViewById(R.id.contactLabel);
        contactButton = (ContactInviteFriendButton) hasViews.internalFindViewById(R.id.contactButton);
        View view_itemRoot = hasViews.internalFindViewById(R.id.itemRoot);
        if (view_itemRoot != null) {
            // Every tap on the row goes to onOpenFriendProfileClick, which decides whether
            // anything happens.
            view_itemRoot.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactItemView_.this.onOpenFriendProfileClick();
                }
            });
        }
        init();
    }

    /**
     * The cast is unchecked, so a wrong expected type fails with ClassCastException where the
     * result is used.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
