/*
 * Completes ChatTranslatedWordView by inflating the translated-word layout into itself, binding
 * translatedWord and then calling init(). Every constructor runs init_, which registers this
 * instance on its own view-change notifier. onFinishInflate inflates once and fires that notifier,
 * which leads to onViewChanged. The build methods, one per constructor, call onFinishInflate
 * themselves so the returned view is ready to use.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.ChatTranslatedWordView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatTranslatedWordView_
    extends ChatTranslatedWordView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public ChatTranslatedWordView_(Context context) {
        super(context);
        init_();
    }

    public ChatTranslatedWordView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatTranslatedWordView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Passes defStyleRes through as well, matching the four-argument superclass constructor.
     */
    public ChatTranslatedWordView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static ChatTranslatedWordView build(Context context) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatTranslatedWordView build(Context context, AttributeSet attrs) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatTranslatedWordView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatTranslatedWordView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier for the registration, then restores the previous one
        // so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Guards against adding the layout twice when this is called more than once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_translated_word, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Unchecked cast: the expected type must match the view with that id.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        translatedWord = ((TextView) hasViews.internalFindViewById(R.id.translatedWord));
        // init() runs only after translatedWord is assigned, so it can rely on that field.
        init();
    }

}
