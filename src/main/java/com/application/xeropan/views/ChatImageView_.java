/*
 * Completes ChatImageView by inflating view_chat_image into itself, binding root, attachmentImage
 * and loadingImage, and attaching the click handler to root. Each constructor registers this view
 * on a private notifier. onFinishInflate inflates the layout once and fires the notifier, so that
 * onViewChanged binds the fields and then calls init. Only three constructors and factories exist,
 * matching the parent's three constructors.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.joooonho.SelectableRoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatImageView_
    extends ChatImageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated and the click listener from being attached more than
     * once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatImageView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is inflated and its click handler attached before it is returned.
     */
    public static ChatImageView build(Context context) {
        ChatImageView_ instance = new ChatImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration happens while this view's notifier is current, and the previous notifier is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        attachmentImage = ((ImageView) hasViews.internalFindViewById(R.id.attachmentImage));
        loadingImage = ((SelectableRoundedImageView) hasViews.internalFindViewById(R.id.loadingImage));
        // root is only wired when the layout provides it, so a layout without that id yields a
        // view that ignores taps instead of throwing.
        if (root!= null) {
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the parent's imageClicked, which passes the tap on as this view's own
                    // click.
                    imageClicked();
                }
            });
        }
        // init runs last, after every field has been bound and the listener attached, so it can
        // rely on them.
        init();
    }

    public static ChatImageView build(Context context, AttributeSet attrs) {
        ChatImageView_ instance = new ChatImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ChatImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChatImageView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatImageView_ instance = new ChatImageView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ChatImageView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @SuppressWarnings({
        "unchecked" ,
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Returns null for an unknown id; the unchecked cast shifts a type mismatch to the caller.
        return ((T) findViewById(id));
    }

}
