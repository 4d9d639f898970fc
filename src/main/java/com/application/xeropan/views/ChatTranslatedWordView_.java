/*
 * Completes ChatTranslatedWordView by inflating view_chat_translated_word into itself, binding the
 * translatedWord TextView and then running the parent's init. Each constructor registers this view
 * on its own notifier. onFinishInflate inflates the layout once and fires the notifier, which
 * calls onViewChanged to do the binding and then init. The build factories call onFinishInflate
 * themselves, so a view made in code is inflated and initialised before it is returned.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatTranslatedWordView_
    extends ChatTranslatedWordView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the inflate, bind and init sequence happens only once per instance.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Used only to forward the post-inflation event to this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatTranslatedWordView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns a view whose translatedWord is bound and whose init has already run.
     */
    public static ChatTranslatedWordView build(Context context) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped in just for the registration call, then the earlier one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Later calls skip straight to the parent's onFinishInflate without inflating or
        // re-running init.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_translated_word, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before init is called, so init can use translatedWord; it stays null if the layout
        // lacks that id.
        translatedWord = ((TextView) hasViews.internalFindViewById(R.id.translatedWord));
        init();
    }

    public static ChatTranslatedWordView build(Context context, AttributeSet attrs) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ChatTranslatedWordView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChatTranslatedWordView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Forwards both style arguments to the parent before the registration in init_.
     */
    public static ChatTranslatedWordView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ChatTranslatedWordView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ChatTranslatedWordView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @SuppressWarnings({
        "unchecked" ,
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when the id is missing; the unchecked cast means a wrong type fails at the
        // caller.
        return ((T) findViewById(id));
    }

}
