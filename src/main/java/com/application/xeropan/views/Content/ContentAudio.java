/*
 * Shows a play button and seek bar for one audio asset and keeps them in step with the
 * XAudioManager bean. bind stores the model and style, builds a ViewBinder whose callbacks switch
 * the button between loading, pause and play states, and asks the manager to load the audio. When
 * the pause state is shown, initProgress sizes the bar to the manager's duration and audioRunnable
 * polls the position until setPlayButton or clear removes it. Polling and user seeks share
 * lastPosition.
 */
package com.application.xeropan.views.Content;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.models.content.ContentAssetModel;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.content_audio)
public class ContentAudio extends LinearLayout {

    @Bean
    XAudioManager audioManager;

    @ViewById
    LinearLayout root;

    @ViewById
    ImageView playButton;

    @ViewById
    public SeekBar progressBar;

    @ViewById
    CircularProgressView progressView;

    /**
     * Bound to the looper of the thread that builds the view; audioRunnable re-posts itself here,
     * and setPlayButton and clear remove it from here.
     */
    Handler mHandler = new Handler();

    /**
     * Furthest position in ms shown so far. setPlayButton resets it to 0, and a user seek sets it
     * to the chosen point, so a seek back from 5000 to 2000 lets a reading of 2010 through.
     */
    protected int lastPosition = 0;

    Activity activity;

    ContentAssetModel model;

    int page;

    /**
     * PAUSE shows a pause icon and keeps the position when pressed; STOP shows a stop icon and
     * rewinds the bar to 0.
     */
    protected MediaControlType mediaControlType = MediaControlType.PAUSE;

    public static enum Style {
        NORMAL,
        DARK,
        CONTENT
    }

    /**
     * Read by bind, by each button update and once by init's first-draw listener, so set it with
     * setStyle before bind.
     */
    protected Style style = Style.NORMAL;

    // Polls the playback position every 10 ms and advances the seek bar, ignoring backwards jumps
    Runnable audioRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves the bar only while this view's model is the one playing; the runnable re-posts
            // itself either way until removed.
            if (audioManager.isPlaying(model)) {
                int cPos = audioManager.getCurrentPosition();
                // Readings at or below lastPosition are only logged, e.g. lastPosition 1500 and a
                // reading of 1490 leaves the bar at 1500.
                if (cPos > lastPosition) {
                    lastPosition = cPos;
                    Log.d("POSITION__", "" + lastPosition + "ms");
                    progressBar.setProgress(lastPosition);
                } else {
                    Log.d("POSITION__DROP", "" + cPos + "ms");
                }
            }
            mHandler.postDelayed(this, 10);
        }
    };

    /**
     * Limits initProgress to one setup per bind; bind resets it.
     */
    private boolean progressInitialized;
    private boolean playIsClickable;
    /**
     * Rebuilt on each bind; play() passes the same instance, so the manager reports state changes
     * for this view through it.
     */
    private XAudioManager.ViewBinder viewBinder;

    public ContentAudio(Context context) {
        super(context);
        progressInitialized = false;
        playIsClickable = true;
    }

    public ContentAudio(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressInitialized = false;
        playIsClickable = true;
    }

    public ContentAudio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressInitialized = false;
        playIsClickable = true;
    }

    public void bind(ContentAssetModel model, final Activity activity, final int page) {
        bind(model, activity, page, MediaControlType.PAUSE);
    }

    /**
     * Stops polling and detaches listeners; the null checks allow a call before the views are
     * bound. Playback itself is left running.
     */
    public void clear() {
        if(mHandler!=null && audioRunnable!=null) {
            mHandler.removeCallbacks(audioRunnable);
        }
        if(progressBar!=null) {
            progressBar.setOnSeekBarChangeListener(null);
        }
        if(playButton!=null){
            playButton.setOnClickListener(null);
        }
    }

    /**
     * On the first draw, swaps the thumb for the grabber bitmap scaled to 60% of icon_medium,
     * tinted white for DARK, then removes the listener.
     */
    @AfterViews
    public void init() {
        progressBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Resources resources = getResources();
                Drawable drawable = resources.getDrawable(R.drawable.audio_bar_grabber);

                float size = getResources().getDimension(R.dimen.icon_medium);

                Bitmap bitmapOrg = ((BitmapDrawable) drawable).getBitmap();
                // e.g. an icon_medium of 40 px gives a 24 px square thumb.
                size *= 0.6F;
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, (int) size, (int) size, true);
                Drawable newdrawable = new BitmapDrawable(resources, resizedBitmap);
                int width = newdrawable.getIntrinsicWidth();
                int height = newdrawable.getIntrinsicHeight();
                newdrawable.setBounds(0, 0, width, height);
                if (style.equals(Style.DARK)) {
                    newdrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }

                progressBar.setThumb(newdrawable);
                progressBar.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * The max is the manager's duration at the time of the call, not at bind.
     */
    public void initProgress() {
        if (!progressInitialized) {
            progressInitialized = true;
            progressBar.setMax(audioManager.getDuration());

            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Log.d("onProgressChanged", "" + progress);
                    // The poller's setProgress also lands here with fromUser false; only drags
                    // seek.
                    if (fromUser) {
                        lastPosition = progress;
                        audioManager.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * Starts this model if it is not the one playing, firing the start listener first; otherwise
     * pauses or stops according to mediaControlType.
     */
    @Click(R.id.playButton)
    void play() {
        if (playIsClickable) {
            if (!audioManager.isPlaying(this.model)) {
                if (listener != null) {
                    listener.onEvent();
                }
                setPauseButton();
                audioManager.play(this.model, Arrays.asList(viewBinder));
            } else {
                setPlayButton();
                if (mediaControlType.equals(MediaControlType.PAUSE)) {
                    audioManager.pauseCurrent();
                } else {
                    progressBar.setProgress(0);
                    audioManager.stopCurrent();
                }
            }
        }
    }

    @UiThread
    public void setLoadingButton() {
        progressView.setVisibility(VISIBLE);
        playButton.setVisibility(INVISIBLE);
    }

    /**
     * Also sets up the bar and starts the poller.
     */
    @UiThread
    public void setPauseButton() {
        progressView.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        if (mediaControlType.equals(MediaControlType.PAUSE)) {
            playButton.setImageResource(R.drawable.pause_03);
        } else {
            playButton.setImageResource(R.drawable.stop_03);
        }
        if (style.equals(Style.DARK)) {
            playButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            playButton.getDrawable().clearColorFilter();
        }
        initProgress();
        // With no bound activity, or one that is finishing, no polling starts.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(audioRunnable);
        }
    }

    /**
     * Resetting lastPosition lets the next play's first reading through.
     */
    @UiThread
    public void setPlayButton() {
        lastPosition = 0;
        progressView.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(R.drawable.play_03);
        if (style.equals(Style.DARK)) {
            playButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            playButton.getDrawable().clearColorFilter();
        }
        mHandler.removeCallbacks(audioRunnable);
    }

    /**
     * Pauses the manager whatever mediaControlType is.
     */
    public void stopAudio() {
        setPlayButton();
        audioManager.pauseCurrent();
    }

    public void setPlayEnabled(boolean clickable) {
        this.playIsClickable = clickable;
    }

    /**
     * Clears progress state for the new model, applies the style's background, then loads the
     * audio with a fresh binder.
     */
    public void bind(ContentAssetModel model, final Activity activity, final int page, final MediaControlType mediaControlType) {
        this.mediaControlType = mediaControlType;
        this.model = model;
        this.activity = activity;
        this.page = page;
        progressInitialized = false;
        progressBar.setProgress(0);
        if (style.equals(Style.DARK)) {
            root.setBackgroundColor(getResources().getColor(R.color.ContentAudio_dark_bg));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.sound_progress_dark));
        }
        if (style.equals(Style.CONTENT)) {
            root.setBackgroundColor(getResources().getColor(R.color.progressbarBackground));
        }

        // Maps manager callbacks to button states; slow mode is never offered.
        viewBinder = new XAudioManager.ViewBinder() {
            @Override
            public void pause() {
                setPlayButton();
            }

            @Override
            public boolean canPlayInSlowMode() {
                return false;
            }

            @Override
            public void play() {
                setPauseButton();
            }

            @Override
            public void loading() {
                setLoadingButton();
            }
        };

        audioManager.loadAudio(this.model, Arrays.asList(viewBinder));
    }

    public enum MediaControlType {
        PAUSE, STOP
    }

    /**
     * Called in play() just before a start, never on pause or stop.
     */
    OnStartAudioListener listener;

    public void setStartAudioListener(OnStartAudioListener listener) {
        this.listener = listener;
    }

    public static interface OnStartAudioListener {
        void onEvent();
    }

    /**
     * Does not restyle a background or thumb that has already been applied.
     */
    public void setStyle(Style style) {
        this.style = style;
    }
}
