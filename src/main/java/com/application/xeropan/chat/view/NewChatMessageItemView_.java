/*
 * AndroidAnnotations subclass of NewChatMessageItemView that performs the wiring the base class
 * declares by annotation. Each constructor registers this view with its own notifier and injects
 * the ChatBotManager instance. build then calls onFinishInflate, which inflates the layout once
 * and triggers onViewChanged to fill the view fields. The UI-thread addMessageView is overridden
 * to hand the base call to UiThreadExecutor.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatBotManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewChatMessageItemView_ extends NewChatMessageItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since onFinishInflate can be reached both from build and
     * from layout inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewChatMessageItemView_(Context context) {
        super(context);
        init_();
    }

    public static NewChatMessageItemView build(Context context) {
        NewChatMessageItemView_ instance = new NewChatMessageItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Makes this view's notifier current so registerOnViewChangedListener attaches to it, then
     * restores whatever notifier was current before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the @Bean field from ChatBotManager_.getInstance_, so it is set before any bind
        // call.
        chatBotManager = ChatBotManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The view fields stay null until this has run once; super is still called on every call.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_message_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        profileImage = ((ProfileImageView) hasViews.internalFindViewById(R.id.profileImage));
        messageWrapper = ((LinearLayout) hasViews.internalFindViewById(R.id.messageWrapper));
        star1 = ((ImageView) hasViews.internalFindViewById(R.id.star1));
        star2 = ((ImageView) hasViews.internalFindViewById(R.id.star2));
        star3 = ((ImageView) hasViews.internalFindViewById(R.id.star3));
        goalGroupText = ((TextView) hasViews.internalFindViewById(R.id.goalGroupText));
        goalGroupContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.goalGroupContainer));
        goodAnswerContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.goodAnswerContainer));
    }

    public static NewChatMessageItemView build(Context context, AttributeSet attrs) {
        NewChatMessageItemView_ instance = new NewChatMessageItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public NewChatMessageItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static NewChatMessageItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        NewChatMessageItemView_ instance = new NewChatMessageItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public NewChatMessageItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Wraps the base call in a Runnable handed to UiThreadExecutor with zero delay, so the base
     * method's view changes run on the main thread.
     */
    @Override
    void addMessageView(final ChatMessageBubbleView chatMessageBubbleView, final boolean statusChanged) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewChatMessageItemView_.super.addMessageView(chatMessageBubbleView, statusChanged);
            }

        }
        , 0);
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
