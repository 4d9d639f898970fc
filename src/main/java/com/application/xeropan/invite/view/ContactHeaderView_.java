/*
 * Subclass that inflates the header layout into itself, binds headerText and headerButton by id
 * and then runs init. Each constructor registers the instance as a view-change listener on its own
 * notifier. onFinishInflate inflates once and notifies, which triggers onViewChanged. The static
 * build methods create an instance and call onFinishInflate themselves, because the framework only
 * calls it when the view is inflated from XML.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactHeaderView_ extends ContactHeaderView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static ContactHeaderView build(Context context) {
        ContactHeaderView_ instance = new ContactHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps in this instance's notifier, registers this view there, then puts the previous
     * notifier back. This keeps the registration off any notifier shared with other views.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The flag makes inflation happen once even if onFinishInflate is called by both build and the
     * framework. The parent's onFinishInflate still runs on every call.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_contact_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ContactHeaderView build(Context context, AttributeSet attrs) {
        ContactHeaderView_ instance = new ContactHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ContactHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ContactHeaderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ContactHeaderView_ instance = new ContactHeaderView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactHeaderView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ContactHeaderView_ instance = new ContactHeaderView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ContactHeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ContactHeaderView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Both fields must be set before init runs, because init binds headerButton and writes to
     * headerText.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        headerButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.headerButton);
        headerText = (TextView) hasViews.internalFindViewById(R.id.headerText);
        init();
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
     * call site.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
