/*
 * Concrete ContentAudio that inflates content_audio into itself, finds its child views, wires the
 * play button and takes the XAudioManager instance. Each constructor registers this object with a
 * private OnViewChangedNotifier and fills audioManager. onFinishInflate then inflates once and
 * notifies, which assigns the view fields and calls init. The three button-state methods are
 * overridden to post the base version to the UI thread through UiThreadExecutor.
 */
package com.application.xeropan.views.Content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentAudio_ extends ContentAudio
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContentAudio_(Context context) {
        super(context);
        init_();
    }

    /**
     * For views made in code, where the framework never calls onFinishInflate, so the factory
     * calls it.
     */
    public static ContentAudio build(Context context) {
        ContentAudio_ instance = new ContentAudio_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's notifier so the static register call attaches to it, then restores
        // whatever was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        audioManager = XAudioManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // alreadyInflated_ makes inflation and view lookup happen at most once, however often this
        // runs.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.content_audio, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ContentAudio build(Context context, AttributeSet attrs) {
        ContentAudio_ instance = new ContentAudio_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ContentAudio_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ContentAudio build(Context context, AttributeSet attrs, int defStyle) {
        ContentAudio_ instance = new ContentAudio_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public ContentAudio_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are set before init() runs, because its listener uses progressBar.
        root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
        playButton = (ImageView) hasViews.internalFindViewById(R.id.playButton);
        progressBar = (SeekBar) hasViews.internalFindViewById(R.id.progressBar);
        progressView = (CircularProgressView) hasViews.internalFindViewById(R.id.progressView);
        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentAudio_.this.play();
                }
            });
        }
        init();
    }

    @Override
    public void setLoadingButton() {
        // Posts the base method to the main thread, so callers on any thread can change the
        // button.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentAudio_.super.setLoadingButton();
            }
        }, 0L);
    }

    @Override
    public void setPauseButton() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentAudio_.super.setPauseButton();
            }
        }, 0L);
    }

    @Override
    public void setPlayButton() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentAudio_.super.setPlayButton();
            }
        }, 0L);
    }

}
