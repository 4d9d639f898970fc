/*
 * Inflates the learned-language layout into this view and hooks its child views and click
 * handlers. Each constructor calls init_, which injects the app instance and registers this view
 * as the listener on its own notifier. Each build factory constructs the view and then calls
 * onFinishInflate. That inflates the layout once and notifies the listener. onViewChanged then
 * receives this view, looks up the text and image fields by id and routes both change-language
 * buttons to onChangeLanguageClick.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LearnedLanguageView_
    extends LearnedLanguageView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LearnedLanguageView_(Context context) {
        super(context);
        init_();
    }

    public static LearnedLanguageView build(Context context) {
        LearnedLanguageView_ instance = new LearnedLanguageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The current notifier is swapped for this view's own, so the register call below attaches
        // the listener to onViewChangedNotifier_. The previous notifier is put back at the end, so
        // any outer setup still sees its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // onFinishInflate runs from every build factory and may also run when the view is inflated
        // from XML. The flag makes the layout inflate and the views bind only on the first call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.view_learned_language, this);
            // Calls onViewChanged with this view, which can now find the freshly inflated children
            // by id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeat calls that skip inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout has no view with that id. The cast assumes the
        // view type stated here.
        collectedStarsByLanguage = ((TextView) hasViews.internalFindViewById(R.id.collectedStarsByLanguage));
        learnedLanguageImage = ((ImageView) hasViews.internalFindViewById(R.id.learnedLanguageImage));
        learnedLanguage = ((TextView) hasViews.internalFindViewById(R.id.learnedLanguage));
        View view_changeLanguageButton = hasViews.internalFindViewById(R.id.changeLanguageButton);
        View view_changeLangWithIcon = hasViews.internalFindViewById(R.id.changeLangWithIcon);
        // A missing button simply gets no listener. Both buttons below lead to the same
        // onChangeLanguageClick handler.
        if (view_changeLanguageButton!= null) {
            view_changeLanguageButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onChangeLanguageClick();
                }

            });
        }
        if (view_changeLangWithIcon!= null) {
            view_changeLangWithIcon.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onChangeLanguageClick();
                }

            });
        }
    }

    /**
     * Each build overload pairs with the constructor of the same signature and finishes setup by
     * calling onFinishInflate.
     */
    public static LearnedLanguageView build(Context context, AttributeSet attrs) {
        LearnedLanguageView_ instance = new LearnedLanguageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LearnedLanguageView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LearnedLanguageView_ instance = new LearnedLanguageView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LearnedLanguageView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LearnedLanguageView_ instance = new LearnedLanguageView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public LearnedLanguageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LearnedLanguageView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LearnedLanguageView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller asking for the wrong view type gets a
        // ClassCastException at its own assignment, not here.
        return ((T) findViewById(id));
    }

}
