/*
 * Subclass of ChatHelpItemView that supplies its views and its toastHelper. Each constructor runs
 * init_, which registers this view on its own OnViewChangedNotifier and assigns toastHelper from
 * ToastHelper_.getInstance_. onFinishInflate then inflates view_chat_help_item once and notifies,
 * so onViewChanged looks up the five @ViewById fields. The static build methods construct the view
 * and call onFinishInflate right away, which leaves it ready for bind.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.ToastHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatHelpItemView_
    extends ChatHelpItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation when onFinishInflate is reached both from build and from
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatHelpItemView_(Context context) {
        super(context);
        init_();
    }

    public static ChatHelpItemView build(Context context) {
        ChatHelpItemView_ instance = new ChatHelpItemView_(context);
        // A view created in code is not inflated from XML, so this call is what creates the
        // children and fills the fields that bind needs.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swapping in this view's own notifier makes the following registration land on it;
        // restoring the previous notifier keeps other views being built unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // toastHelper is assigned during construction, before any inflation or bind, so it is
        // already set when bind uses it.
        toastHelper = ToastHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under this
            // RelativeLayout.
            RelativeLayout.inflate(getContext(), R.layout.view_chat_help_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        // Each cast relies on the layout's view of that id having the matching type, for example
        // R.id.separator needs only to be a View.
        text = (TextView) hasViews.internalFindViewById(R.id.text);
        background = (RelativeLayout) hasViews.internalFindViewById(R.id.background);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        helpSendButton = (ImageView) hasViews.internalFindViewById(R.id.helpSendButton);
        separator = (View) hasViews.internalFindViewById(R.id.separator);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Uses the standard findViewById, so only this view's subtree is searched.
        return findViewById(id);
    }

    public static ChatHelpItemView build(Context context, AttributeSet attrs) {
        ChatHelpItemView_ instance = new ChatHelpItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ChatHelpItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChatHelpItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatHelpItemView_ instance = new ChatHelpItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ChatHelpItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

}
