/*
 * Builds the language row in code. build calls the constructor, which registers this view as a
 * listener on its own notifier. build then calls onFinishInflate, which inflates the layout once
 * and notifies that listener. onViewChanged then looks up the four views and wires the click on
 * root to root().
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.SelectableLanguageListAdapter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_selectable_language_item into this view, binds the four view fields and sends
 * clicks on root to root().
 */
public final class SelectableLanguageItemView_
    extends SelectableLanguageItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so any later call skips inflating and does not add the
     * layout's views a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectableLanguageItemView_(Context context, SelectableLanguageListAdapter.SelectableLanguageInteractor interactor) {
        super(context, interactor);
        init_();
    }

    public static SelectableLanguageItemView build(Context context, SelectableLanguageListAdapter.SelectableLanguageInteractor interactor) {
        SelectableLanguageItemView_ instance = new SelectableLanguageItemView_(context, interactor);
        // This call is what inflates and binds the views: an instance made with the constructor
        // alone has null view fields until onFinishInflate runs.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Puts this view's own notifier in place just long enough to register this view on it,
        // then puts the previous one back, so the registration lands on this instance and any
        // outer notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_selectable_language_item, this);
            // Hands the inflated views to onViewChanged, which is where the view fields are set.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs whether or not inflating happened this time.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        languageIcon = ((ImageView) hasViews.internalFindViewById(R.id.languageIcon));
        languageTitle = ((TextView) hasViews.internalFindViewById(R.id.languageTitle));
        languageTranslatedTitle = ((TextView) hasViews.internalFindViewById(R.id.languageTranslatedTitle));
        // The click is wired only when the layout holds a view with the id root.
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectableLanguageItemView_.this.root();
                }
            });
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller's type does not match the view found, a ClassCastException
        // comes where the result is used.
        return ((T) findViewById(id));
    }

}
