/*
 * Completes ChatMessageBubbleView by inflating the bubble layout into itself, filling its view
 * fields and ToastHelper, and routing image clicks to openImage. Every constructor runs init_,
 * which registers this instance for view-change notification. onFinishInflate then inflates once
 * and notifies, which leads to onViewChanged. The static build methods construct and call
 * onFinishInflate, so the returned view has its children and fields ready for bind.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.ToastHelper_;
import com.application.xeropan.views.ChatImageView;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatMessageBubbleView_
    extends ChatMessageBubbleView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public ChatMessageBubbleView_(Context context) {
        super(context);
        init_();
    }

    public ChatMessageBubbleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatMessageBubbleView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ChatMessageBubbleView build(Context context) {
        ChatMessageBubbleView_ instance = new ChatMessageBubbleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatMessageBubbleView build(Context context, AttributeSet attrs) {
        ChatMessageBubbleView_ instance = new ChatMessageBubbleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatMessageBubbleView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatMessageBubbleView_ instance = new ChatMessageBubbleView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier so the listener registration lands on it, then
        // restores whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // toastHelper is set here, before any view exists, so setupLayout and bindForDoc can use
        // it.
        toastHelper = ToastHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // alreadyInflated_ makes repeated calls skip inflation, so the layout is added only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_message_bubble, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Unchecked cast: the type the caller expects must match the view with that id, or a
     * ClassCastException follows at use.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the layout lacks its id, and bind would fail on first use of it.
        messageText = ((TextView) hasViews.internalFindViewById(R.id.messageText));
        dotProgressBar = ((DotProgressBar) hasViews.internalFindViewById(R.id.dot_progress_bar));
        root = ((ChatBubbleRelativeLayout) hasViews.internalFindViewById(R.id.root));
        messageContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.messageContainer));
        chatImageView = ((ChatImageView) hasViews.internalFindViewById(R.id.chatImageView));
        badge = ((RelativeLayout) hasViews.internalFindViewById(R.id.badge));
        audioIcon = ((ImageView) hasViews.internalFindViewById(R.id.audioIcon));
        {
            View view = hasViews.internalFindViewById(R.id.chatImageView);
            // The click handler is attached only when the image view is found.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatMessageBubbleView_.this.openImage();
                    }

                }
                );
            }
        }
    }

}
