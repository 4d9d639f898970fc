/*
 * Full-window loading overlay. Once its views are bound, init attaches it to the hosting
 * Activity's decor view and fades the root layer in to the target alpha, showing the progress view
 * unless it is only a hide layer. Dismissal is a handshake between hide() and a timer started in
 * initLoading, which share cancelable, doneCallback and callbackOnEnd under the monitor on this,
 * and the second of the two runs hideAnim. hideAnim fades the layer out, and when that animation
 * ends or is cancelled it removes the view from the decor and fires the callback. The context must
 * be an Activity, since both attaching and detaching cast it.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.utils.RunTask;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.activity_loading)
public class PulseLoadingView extends LinearLayout {

    @ViewById
    CircularProgressView progressView;

    @ViewById
    RelativeLayout root;

    @ViewById
    View backgroundView;

    /**
     * Chooses when the callback stored by hide() runs: true means after the fade-out ends, false
     * means shortly after it starts.
     */
    private boolean callbackOnEnd = true;

    /**
     * Milliseconds for the fade-in of root; 200 unless a constructor or setFadeInAnimDuration
     * changes it before initLoading runs.
     */
    private long fadeInAnimDuration = 200;
    /**
     * Target alpha for root at the end of the fade-in, not the alpha of this view itself.
     */
    private float alpha = 1;
    private DoneCallback doneCallback;
    AnimatorSet animatorSet;
    private Bitmap background;

    /**
     * Set by whichever of hide() and the timer runs first, so the later one sees true and hides.
     * For example, hide() at 400 ms stores its callback and sets the flag, then the timer at 1500
     * ms finds it set and calls hideAnim. If hide() comes at 2000 ms instead, the timer has
     * already set the flag and hide() fades out at once.
     */
    boolean cancelable=false;
    boolean isOnlyHideLayer=false;
    private static final long MIN_VISIBLE_TIME=1500;

    public interface DoneCallback {
        void onDone();
    }

    /**
     * Detaches this overlay from the decor view it was added to in init.
     */
    private void hideLoading() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.removeView(this);
    }

    public PulseLoadingView(Context context, int fadInAnimDuration, float alpha) {
        super(context);
        this.fadeInAnimDuration = fadInAnimDuration;
        this.alpha = alpha;
    }

    @UiThread
    public void hide(final DoneCallback doneCallback, boolean callbackOnEnd) {
        synchronized (this) {
            if (cancelable) {
                hideAnim(doneCallback, callbackOnEnd);
            } else {
                this.callbackOnEnd = callbackOnEnd;
                this.doneCallback = doneCallback;
                cancelable=true;
            }
        }
    }

    @UiThread
    void hideAnim() {
        hideAnim(null);
    }

    @AfterViews
    void init() {
        // Clickable so touches on the overlay are consumed here rather than reaching the screen
        // beneath.
        setClickable(true);
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this);
        initLoading();
    }

    @UiThread
    public void initLoading() {
        // Starts from fully transparent so the fade has a defined origin.
        root.setAlpha(0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(root, "alpha",
                0f, alpha);
        alphaAnim.setDuration(fadeInAnimDuration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnim);
        animatorSet.start();
        if(!isOnlyHideLayer){
            startPulse();
        }

        // The loader stays visible at least MIN_VISIBLE_TIME; whichever of hide() and this timer comes second hides it
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs once; cancelling the timer lets its background thread end.
                timer.cancel();
                // This runs on the timer thread, not the UI thread, hence the lock it shares with
                // hide().
                synchronized (PulseLoadingView.this) {
                    if (cancelable) {
                        hideAnim(doneCallback, callbackOnEnd);
                    } else {
                        cancelable = true;
                    }
                }
            }
        };
        timer.schedule(timerTask, MIN_VISIBLE_TIME);
    }

    @UiThread
    void hideAnim(DoneCallback callback) {
        hideAnim(callback, false);
    }

    @UiThread
    void hideAnim(final DoneCallback doneCallback, final boolean callbackOnEnd) {
        final AnimatorSet animatorSet = new AnimatorSet();
        // Fades from whatever alpha root has now, so hiding during the fade-in does not jump back
        // to full alpha first.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(root, "alpha",
                root.getAlpha(), 0f);
        ObjectAnimator progressAlphaAnim = ObjectAnimator.ofFloat(progressView, "alpha",
                1f, 0f);
        alphaAnim.setDuration(500);
        progressAlphaAnim.setDuration(200);
        // Both start together; the set ends with the 500 ms root fade, well after the 200 ms
        // progress fade has finished.
        animatorSet.play(alphaAnim).with(progressAlphaAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                hideLoading();
                if (background != null) {
                    background.recycle();
                    background = null;
                }
                // With callbackOnEnd false the callback was already scheduled at start, so it is
                // skipped here.
                if (doneCallback != null && callbackOnEnd) {
                    doneCallback.onDone();
                }
                if (PulseLoadingView.this.animatorSet != null) {
                    PulseLoadingView.this.animatorSet.cancel();
                    PulseLoadingView.this.animatorSet = null;
                }
                animatorSet.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hideLoading();
                if (background != null) {
                    background.recycle();
                    background = null;
                }
                // A cancelled fade-out runs the callback whenever one is given, whatever
                // callbackOnEnd says.
                if (doneCallback != null) {
                    doneCallback.onDone();
                }
                animatorSet.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (!callbackOnEnd && doneCallback != null) {
                    // Hands the callback to RunTask.statTask with 300 as its first argument, so it
                    // does not wait for the 500 ms fade to end.
                    RunTask.statTask(300, new RunTask.TimerCallback() {
                        @Override
                        public void complete() {
                            doneCallback.onDone();
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }

    public PulseLoadingView(Context context, boolean isOnlyHideLayer) {
        super(context);
        this.isOnlyHideLayer=isOnlyHideLayer;
    }

    public PulseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PulseLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PulseLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setFadeInAnimDuration(long fadeInAnimDuration) {
        this.fadeInAnimDuration = fadeInAnimDuration;
    }

    @UiThread
    public void startPulse() {
        progressView.setVisibility(VISIBLE);
    }

    public void stopPulseAnim() {
        // Clears only a view Animation set on the progress view; property animators and visibility
        // are not touched.
        progressView.clearAnimation();
    }

}
