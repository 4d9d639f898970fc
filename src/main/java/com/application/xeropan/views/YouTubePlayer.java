/*
 * Shows a content asset's YouTube clip from its start time to its end time, with an overlay for
 * choosing normal or slower playback. `bind` stores the asset and attaches a state listener that
 * wires the chooser's buttons once a video is cued. It then cues the video once the player is
 * ready. A button tap sets the rate, fades the chooser out and starts playback through
 * `setPlaybackSpeedAndStart`. Reaching the end time, or the video ending, re-cues the clip at its
 * start and fades the chooser back in. The context must be an `XActivity`, since `bind` and
 * `stopVideo` cast it.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.content.ContentAssetModel;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.youtube_player)
public class YouTubePlayer extends ConstraintLayout {
    /**
     * Kept from construction so the state listeners can reach the audio manager and the activity.
     */
    Context context;

    @ViewById
    ConstraintLayout youtubeContainer;
    @ViewById
    YouTubePlayerView youtubePlayer;
    @ViewById
    ConstraintLayout youtubePlayerSpeedChooser;
    @ViewById
    FrameLayout slowPlayButton;
    @ViewById
    FrameLayout playButton;
    YouTubePlayerSeekBar seekBar;
    ProgressBar progressBar;
    /**
     * Read by every listener and by the delayed cue, so `bind` must run before any playback
     * callback fires.
     */
    private ContentAssetModel assetDTO;
    private OnStartVideoListener listener;
    /**
     * The single playback listener added by the latest button tap, tracked so the next tap can
     * remove it.
     */
    private AbstractYouTubePlayerListener speedListener;

    public YouTubePlayer(Context context) {
        super(context);
        init(context);
    }

    public YouTubePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YouTubePlayer(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Fades the chooser from its current alpha to 0 over 100 ms, starting from wherever a running
     * fade-in left it.
     */
    private void hidePlaybackSpeedUI() {
        AnimatorSet animSet = new AnimatorSet();
        Animator hidePlaybackSpeed = ObjectAnimator.ofFloat(youtubePlayerSpeedChooser, "alpha", youtubePlayerSpeedChooser.getAlpha(), 0);
        hidePlaybackSpeed.setInterpolator(new LinearInterpolator());
        hidePlaybackSpeed.setDuration(100);

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                youtubePlayerSpeedChooser.setAlpha(0);
                // `GONE` rather than only transparent, so the hidden overlay stops taking touches
                // over the player.
                youtubePlayerSpeedChooser.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade only zeroes alpha and leaves visibility as it was.
                youtubePlayerSpeedChooser.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animSet.play(hidePlaybackSpeed);
        animSet.start();
    }

    /**
     * Called only when the player reports `VIDEO_CUED`, so taps do nothing until a video is ready
     * to start.
     */
    private void setOnClickListenerForPlayButtons() {
        playButton.setOnClickListener((e) -> {
            setPlaybackSpeedAndStart(1f);
            hidePlaybackSpeedUI();
            setYoutubePlayerControllersVisibility(View.VISIBLE);
        });

        slowPlayButton.setOnClickListener((e) -> {
            setPlaybackSpeedAndStart(0.75f);
            hidePlaybackSpeedUI();
            setYoutubePlayerControllersVisibility(View.VISIBLE);
        });
    }

    /**
     * Used to hide the player's own controls while the chooser is up and to show them once
     * playback starts.
     */
    private void setYoutubePlayerControllersVisibility(int visibility) {
        if (progressBar != null)
            progressBar.setVisibility(visibility);
        if (seekBar != null)
            seekBar.setVisibility(visibility);
    }

    /**
     * Clears both button listeners first, so taps during and after the fade-in do nothing until
     * the next `VIDEO_CUED` state re-attaches them.
     */
    private void showPlaybackSpeedUI() {
        playButton.setOnClickListener(null);
        slowPlayButton.setOnClickListener(null);

        AnimatorSet animSet = new AnimatorSet();
        Animator hidePlaybackSpeed = ObjectAnimator.ofFloat(youtubePlayerSpeedChooser, "alpha", youtubePlayerSpeedChooser.getAlpha(), 1);
        hidePlaybackSpeed.setInterpolator(new LinearInterpolator());
        hidePlaybackSpeed.setDuration(200);

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is restored at the start, because `hidePlaybackSpeedUI` leaves the
                // chooser `GONE` and a fade on a gone view would not show.
                youtubePlayerSpeedChooser.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                youtubePlayerSpeedChooser.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animSet.play(hidePlaybackSpeed);
        animSet.start();
    }

    /**
     * Must run after the child views are injected; `YouTubePlayer_` does this in
     * `onFinishInflate`.
     */
    public void bind(ContentAssetModel assetDTO) {
        this.assetDTO = assetDTO;
        setYoutubePlayerControllersVisibility(View.GONE);
        youtubePlayer.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onStateChange(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                super.onStateChange(youTubePlayer, state);
                Log.d("YT_PLAYER", "State: " + state);

                if(state == PlayerConstants.PlayerState.PLAYING) {
                    try {
                        // Any app audio playing through the audio manager is stopped so it does
                        // not overlap the video; failures are ignored.
                        XAudioManager_.getInstance_(context).stopCurrent();
                    } catch (Exception e){}
                    if (listener != null) {
                        listener.onEvent();
                    }
                }

                if (state == PlayerConstants.PlayerState.VIDEO_CUED) {
                    setOnClickListenerForPlayButtons();
                }
            }

            @Override
            public void onCurrentSecond(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);
                // An end time of 0 means the clip has no end bound. With end time 30, a report of
                // 30.2 pauses the video, re-cues it at the start time and shows the chooser again.
                if (second >= assetDTO.getEndTime() && assetDTO.getEndTime() != 0) {
                    youTubePlayer.pause();
                    cueVideoOnUiThread(youTubePlayer, assetDTO.getYoutubeVideoId(), assetDTO.getStartTime());
                    showPlaybackSpeedUI();
                }
            }

            @Override
            public void onVideoDuration(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float duration) {
                super.onVideoDuration(youTubePlayer, duration);
            }

            @Override
            public void onPlaybackRateChange(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
                super.onPlaybackRateChange(youTubePlayer, playbackRate);
                Log.d("PLAYBACK", "Playback changed to:" + playbackRate);
            }
        });
        ((XActivity) context).getLifecycle().addObserver(youtubePlayer);
        // Cues rather than loads, so the video waits at the start time until a button is tapped.
        youtubePlayer.getYouTubePlayerWhenReady(youTubePlayer -> cueVideoOnUiThread(youTubePlayer, assetDTO.getYoutubeVideoId(), assetDTO.getStartTime()));
    }

    /**
     * Pauses and then releases the player view; call this when the view is discarded.
     */
    public void clear() {
        stopVideo();
        youtubePlayer.release();
   }

    // Cues the bound asset's video after a short delay on the main thread.
    @UiThread
    void cueVideoOnUiThread(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, String youtubeVideoId, int startTime) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The 500 ms delay runs on the main looper. The cue reads the video id and start time from
        // the bound asset when it runs.
        handler.postDelayed(() -> youTubePlayer.cueVideo(assetDTO.getYoutubeVideoId(), assetDTO.getStartTime()), 500);
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setListener(OnStartVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Runs once the player is ready: it sets the rate, swaps in a fresh listener, then plays. This
     * listener runs alongside the one added in `bind`.
     */
    void setPlaybackSpeedAndStart(float speed) {
        youtubePlayer.getYouTubePlayerWhenReady(youTubePlayer -> {
            // The player offers 0.25, 0.5, 1, 1.5 and 2: a slower choice plays at half speed.
            youTubePlayer.setPlaybackRate(speed < 1f ? PlayerConstants.PlaybackRate.RATE_0_5 : PlayerConstants.PlaybackRate.RATE_1);
            if (speedListener != null) {
                // Removing the previous listener keeps repeated taps from stacking listeners that
                // would each react to the same state change.
                youTubePlayer.removeListener(speedListener);
            }
            speedListener = new AbstractYouTubePlayerListener() {
                @Override
                public void onStateChange(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);
                    Log.d("YT_PLAYER", "state: " + state);
                    if(state == PlayerConstants.PlayerState.PLAYING) {
                        try {
                            XAudioManager_.getInstance_(context).stopCurrent();
                        } catch (Exception e){}
                        if (listener != null) {
                            listener.onEvent();
                        }
                    }
                    // When the video plays to its end, it is re-cued at the start time and the
                    // chooser reappears so the viewer can replay.
                    if (state == PlayerConstants.PlayerState.ENDED) {
                        cueVideoOnUiThread(youTubePlayer, assetDTO.getYoutubeVideoId(), assetDTO.getStartTime());
                        showPlaybackSpeedUI();
                    }
                }

                @Override
                public void onCurrentSecond(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float second) {
                    super.onCurrentSecond(youTubePlayer, second);
                    if(second == assetDTO.getEndTime()) {
                        youTubePlayer.pause();
                    }
                }

                @Override
                public void onVideoDuration(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float duration) {
                    super.onVideoDuration(youTubePlayer, duration);
                }
            };
            youTubePlayer.addListener(speedListener);
            youTubePlayer.play();
        });
    }

    /**
     * Posted to the UI thread of the `XActivity`; the pause waits until the player is ready.
     */
    public void stopVideo() {
        ((XActivity) context).runOnUiThread(() -> {
            youtubePlayer.getYouTubePlayerWhenReady(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer::pause);
        });
    }

    /**
     * Fired each time the player enters `PLAYING`, from each listener that is attached.
     */
    public interface OnStartVideoListener {
        void onEvent();
    }
}
