/*
 * Concrete ContentVideoAudioSwitcher that inflates view_content_video_audio_switcher into itself
 * and binds switchButton. The constructors register this object with a private
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires the notifier, whose
 * onViewChanged looks up the SwitchButton. The build factories call onFinishInflate themselves for
 * views made in code.
 */
package com.application.xeropan.views.Content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentVideoAudioSwitcher_ extends ContentVideoAudioSwitcher
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContentVideoAudioSwitcher_(Context context) {
        super(context);
        init_();
    }

    public static ContentVideoAudioSwitcher build(Context context) {
        ContentVideoAudioSwitcher_ instance = new ContentVideoAudioSwitcher_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to this instance's notifier; the previous global one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_content_video_audio_switcher, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ContentVideoAudioSwitcher build(Context context, AttributeSet attrs) {
        ContentVideoAudioSwitcher_ instance = new ContentVideoAudioSwitcher_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ContentVideoAudioSwitcher_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ContentVideoAudioSwitcher build(Context context, AttributeSet attrs, int defStyle) {
        ContentVideoAudioSwitcher_ instance = new ContentVideoAudioSwitcher_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public ContentVideoAudioSwitcher_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a wrong type fails with
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Left null if the layout has no switchButton id.
        switchButton = (SwitchButton) hasViews.internalFindViewById(R.id.switchButton);
    }

}
