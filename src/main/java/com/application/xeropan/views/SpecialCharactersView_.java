/*
 * Inflates the special-characters layout into this view, binds its three child views to the
 * parent's fields, and then runs the parent's init(). Each constructor calls init_, which
 * registers this instance as a listener on its own notifier and sets specialCharactersProvider
 * before any layout exists. onFinishInflate inflates once and fires that notifier, which reaches
 * onViewChanged, where views are looked up. The static build methods construct the view and call
 * onFinishInflate themselves, for views created in code rather than from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.modules.SpecialCharactersProvider_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpecialCharactersView_
        extends SpecialCharactersView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate and bind only on its first call, even if both build() and the
     * framework call it.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Collects the listeners registered in init_; its notifyViewChanged call is what triggers
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SpecialCharactersView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code does not get onFinishInflate from the framework, so it is called here
     * to inflate the layout and bind the views.
     */
    public static SpecialCharactersView build(Context context) {
        SpecialCharactersView_ instance = new SpecialCharactersView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static register call adds to whichever notifier is current, so this one is swapped
        // in first. The previous one is restored afterwards so that other views' registrations do
        // not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before inflation so that init(), reached through onViewChanged, can already use
        // the provider.
        specialCharactersProvider = SpecialCharactersProvider_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.special_characters_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeated ones that skip
        // inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the inflated layout has no view with that id.
        specialCharactersRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.specialCharactersRoot);
        specialCharacterUppercaseIcon = (ImageView) hasViews.internalFindViewById(R.id.specialCharacterUppercaseIcon);
        specialCharactersContainer = (LinearLayout) hasViews.internalFindViewById(R.id.specialCharactersContainer);
        init();
    }

    public static SpecialCharactersView build(Context context, AttributeSet attrs) {
        SpecialCharactersView_ instance = new SpecialCharactersView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SpecialCharactersView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SpecialCharactersView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SpecialCharactersView_ instance = new SpecialCharactersView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public SpecialCharactersView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
