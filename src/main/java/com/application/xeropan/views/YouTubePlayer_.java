/*
 * Carries out `YouTubePlayer`'s view annotations. Each constructor registers the instance with its
 * own view-change notifier. `onFinishInflate` inflates the `youtube_player` layout once and fires
 * that notifier, which calls `onViewChanged` to assign the child view fields. `cueVideoOnUiThread`
 * is rerouted to the main thread. The `build` factories construct an instance and run inflation
 * immediately.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YouTubePlayer_
        extends YouTubePlayer
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since `build` calls `onFinishInflate` directly and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public YouTubePlayer_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this or another `build` overload for code-created views, so the layout and fields are
     * ready before `bind`.
     */
    public static YouTubePlayer build(Context context) {
        YouTubePlayer_ instance = new YouTubePlayer_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous one
        // so other views under construction keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Fields are assigned by the notification that follows, so they are null until this
            // line has run.
            inflate(getContext(), R.layout.youtube_player, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigns the five `@ViewById` fields; `seekBar` and `progressBar` are not looked up here.
        youtubeContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.youtubeContainer));
        slowPlayButton = ((FrameLayout) hasViews.internalFindViewById(R.id.slowPlayButton));
        playButton = ((FrameLayout) hasViews.internalFindViewById(R.id.playButton));
        youtubePlayerSpeedChooser = ((ConstraintLayout) hasViews.internalFindViewById(R.id.youtubePlayerSpeedChooser));
        youtubePlayer = ((YouTubePlayerView) hasViews.internalFindViewById(R.id.youtubePlayer));
    }

    public static YouTubePlayer build(Context context, AttributeSet attrs) {
        YouTubePlayer_ instance = new YouTubePlayer_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public YouTubePlayer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static YouTubePlayer build(Context context, AttributeSet attrs, int defStyleAttr) {
        YouTubePlayer_ instance = new YouTubePlayer_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public YouTubePlayer_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    void cueVideoOnUiThread(final com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, final String youtubeVideoId, final int startTime) {
        // Hands the call to the main thread with no extra delay; the base method then adds its own
        // 500 ms post.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                YouTubePlayer_.super.cueVideoOnUiThread(youTubePlayer, youtubeVideoId, startTime);
            }
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type; a wrong type fails only where the result
        // is used.
        return (T) findViewById(id);
    }

}
