/*
 * Subclass of ChatBotSelectorItemView that fills itself with the view_chat_bot_selector layout and
 * then looks up the image and name children into the parent's fields. Each constructor runs init_,
 * which registers this view as a listener on its own OnViewChangedNotifier. onFinishInflate
 * inflates the layout once and then notifies that notifier, which calls onViewChanged to do the
 * lookups. The static build methods construct an instance and call onFinishInflate at once, so the
 * fields are set before the view is returned.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBotSelectorItemView_
    extends ChatBotSelectorItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation happen at most once, whether onFinishInflate is reached from build or from
     * the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the listeners registered in init_; calling notifyViewChanged on it is what triggers
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatBotSelectorItemView_(Context context) {
        super(context);
        init_();
    }

    public static ChatBotSelectorItemView build(Context context) {
        ChatBotSelectorItemView_ instance = new ChatBotSelectorItemView_(context);
        // A view created in code is never inflated from XML, so without this call the children
        // would not exist and image and name would stay null.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current, so the registration on the next
        // line lands on this view's own notifier; restoring the previous one afterwards leaves any
        // other view under construction unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under this view.
            LinearLayout.inflate(getContext(), R.layout.view_chat_bot_selector, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        // The casts only hold if R.id.image is an ImageView and R.id.name is a TextView in the
        // layout.
        image = (ImageView) hasViews.internalFindViewById(R.id.image);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Uses the standard findViewById, so only this view's own subtree is searched.
        return findViewById(id);
    }

    public static ChatBotSelectorItemView build(Context context, AttributeSet attrs) {
        ChatBotSelectorItemView_ instance = new ChatBotSelectorItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ChatBotSelectorItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChatBotSelectorItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatBotSelectorItemView_ instance = new ChatBotSelectorItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ChatBotSelectorItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

}
