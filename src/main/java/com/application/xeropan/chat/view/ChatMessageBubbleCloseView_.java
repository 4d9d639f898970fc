/*
 * Subclass of ChatMessageBubbleCloseView that inflates its layout, fills its view fields and wires
 * its two buttons. Each constructor runs init_, which registers this view on its own
 * OnViewChangedNotifier. onFinishInflate inflates view_chat_message_bubble_close once and
 * notifies, so onViewChanged looks up the seven @ViewById fields and attaches click listeners to
 * cta1 and cta2. Those listeners call cta1Click and cta2Click in the parent class. The static
 * build methods construct the view and call onFinishInflate at once, so it is ready for bind when
 * returned.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatMessageBubbleCloseView_
    extends ChatMessageBubbleCloseView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and the listeners attached only once, even if onFinishInflate
     * runs from both build and the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatMessageBubbleCloseView_(Context context) {
        super(context);
        init_();
    }

    public static ChatMessageBubbleCloseView build(Context context) {
        ChatMessageBubbleCloseView_ instance = new ChatMessageBubbleCloseView_(context);
        // A view created in code is not inflated from XML, so this call creates the children;
        // without it the fields and click wiring would be missing.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swapping in this view's own notifier makes the registration below land on it; restoring
        // the previous notifier keeps other views being built unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under this view.
            RelativeLayout.inflate(getContext(), R.layout.view_chat_message_bubble_close, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        messageText = (TextView) hasViews.internalFindViewById(R.id.messageText);
        // root must be declared as a ChatBubbleRelativeLayout in the layout, or this cast fails.
        root = (ChatBubbleRelativeLayout) hasViews.internalFindViewById(R.id.root);
        messageContainer = (LinearLayout) hasViews.internalFindViewById(R.id.messageContainer);
        cta1Text = (TextView) hasViews.internalFindViewById(R.id.cta1Text);
        cta2Text = (TextView) hasViews.internalFindViewById(R.id.cta2Text);
        cta1 = (RelativeLayout) hasViews.internalFindViewById(R.id.cta1);
        cta2 = (RelativeLayout) hasViews.internalFindViewById(R.id.cta2);
        {
            // The null check means the listener is simply not attached if the layout has no view
            // with this id.
            View view = cta1;
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The qualified this calls the outer view's cta1Click from inside the
                        // anonymous listener.
                        ChatMessageBubbleCloseView_.this.cta1Click();
                    }

                }
                );
            }
        }
        {
            // Same wiring for cta2; its handler always sends FINISH.
            View view = cta2;
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatMessageBubbleCloseView_.this.cta2Click();
                    }

                }
                );
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Uses the standard findViewById, so only this view's own subtree is searched.
        return findViewById(id);
    }

    public static ChatMessageBubbleCloseView build(Context context, AttributeSet attrs) {
        ChatMessageBubbleCloseView_ instance = new ChatMessageBubbleCloseView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ChatMessageBubbleCloseView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChatMessageBubbleCloseView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatMessageBubbleCloseView_ instance = new ChatMessageBubbleCloseView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ChatMessageBubbleCloseView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

}
