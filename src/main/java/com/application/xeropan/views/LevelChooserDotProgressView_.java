/*
 * Subclass of LevelChooserDotProgressView that inflates level_chooser_dot_progress_view into
 * itself on the first onFinishInflate, binds dotRoot and then calls the base init, so imageViews
 * exists before any dot is built. The build methods create an instance and call onFinishInflate at
 * once, which views created in code need. Views inflated from XML get that call from the
 * framework, and alreadyInflated_ stops any repeat call from inflating again.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelChooserDotProgressView_
    extends LevelChooserDotProgressView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LevelChooserDotProgressView_(Context context) {
        super(context);
        init_();
    }

    public static LevelChooserDotProgressView build(Context context) {
        LevelChooserDotProgressView_ instance = new LevelChooserDotProgressView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Attaches this view to its own notifier by making that notifier current for the call and then
     * putting the previous one back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.level_chooser_dot_progress_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // dotRoot must be bound before setBySelectedLanguage, which adds the dot frames to it.
        dotRoot = hasViews.internalFindViewById(R.id.dotRoot);
        init();
    }

    public static LevelChooserDotProgressView build(Context context, AttributeSet attrs) {
        LevelChooserDotProgressView_ instance = new LevelChooserDotProgressView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LevelChooserDotProgressView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LevelChooserDotProgressView build(Context context, AttributeSet attrs, int defStyle) {
        LevelChooserDotProgressView_ instance = new LevelChooserDotProgressView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public LevelChooserDotProgressView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The cast is unchecked, so the caller's target type must match the view that carries that id.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
