/*
 * Renders an expression row whose taps play or pause its audio, toggle its favourite flag, or pass
 * the item to a click callback. The view registers itself as the audio manager's view binder, so
 * the manager calls back loading(), play() and pause() to swap the play/stop icon and the spinner.
 * A favourite tap flips the model flag right away and then sends a background request that flips
 * it back if the request fails. The subclass sets model, callback and isSampleLesson before taps
 * arrive; playAudio, pause, isPlaying and stopAudio read model without a null check, so they need
 * a bound model.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.interfaces.ExpressionItemTooltipListener;
import com.application.xeropan.interfaces.ExpressionListItemCallback;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.modules.tooltip.TooltipListener;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.ExpressionPopupHelper;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.Arrays;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup
public abstract class ExpressionListItemBaseView extends LinearLayout implements XAudioManager.ViewBinder {

	/**
	 * Log prefix used only by the favourite request callbacks.
	 */
	private static final String TAG = ExpressionListItemBaseView.class.getSimpleName() + "-->";

	@ViewById
	ImageView playIcon, favouriteIcon;

	@ViewById
	RelativeLayout root;

	@ViewById
	CircularProgressView loading;

	@ViewById
    FrameLayout tooltipContainer;

	@Bean
	XAudioManager audioManager;

	@Bean
	SalesFlowManager salesFlowManager;

	@Bean
	TooltipManager tooltipManager;

	@Bean
	ExpressionPopupHelper popupHelper;

	@Bean
	WebServerService webServerService;

	/**
	 * Set by the subclass bind; clickCard notifies it only when it is non-null.
	 */
	protected ExpressionListItemCallback callback;

	protected ExpressionDTO model;
	/**
	 * True when the user paused by tapping play again, so pause() can tell a user pause apart from
	 * playback ending.
	 */
	protected boolean manuallyPaused = false;
	/**
	 * One-shot completion callback: pause() fires it once and then clears it.
	 */
	protected SimpleSuccessCallback finishCallback;
	/**
	 * When true, favourite toggles change only the local model and no server request is sent.
	 */
	protected boolean isSampleLesson;

	public ExpressionListItemBaseView(Context context) {
		super(context);
	}

	public ExpressionListItemBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpressionListItemBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public ExpressionListItemBaseView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}


	/**
	 * The null check lets this run even when the favourite icon has not been bound.
	 */
	public void bindFavIcon(boolean isFavourited) {
		if (favouriteIcon != null) {
			favouriteIcon.setImageResource(isFavourited ? R.drawable.expression_heart : R.drawable.expression_empty_heart);
		}
	}

	/**
	 * Taps are ignored when there is no model or no audio; otherwise playExpression toggles play
	 * or pause, reusing the stored finishCallback.
	 */
	@Click(R.id.playIcon)
	void clickPlay() {
		if (model == null) {
			return;
		}

		if (model.getAudio() != null) {
			playExpression();
		}
	}

	/**
	 * The toggle runs in onAnimationStart, so the flag, the server request and the heart change as
	 * the scale-up begins, not when it ends.
	 */
	@Click(R.id.favouriteIcon)
    void clickFavourite() {
        if (model == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fast_show_with_scale_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                model.setFavourite(!model.isFavourite());
                setFavouriteExpression();
                bindFavIcon(model.isFavourite());
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        favouriteIcon.startAnimation(animation);
    }

	/**
	 * Resets this item's playback speed before handing the model to the callback, then stops the
	 * current audio. Nothing happens without a callback or without audio.
	 */
	@Click(R.id.root)
	void clickCard() {
		if (model == null || model.getAudio() == null) {
			return;
		}

		if (callback != null) {
		    resetMediaPlayer();
			callback.onItemClicked(model);
            stopAudio();
		}
	}

	@UiThread
	public void playExpression() {
		playExpression(finishCallback);
	}

    /**
     * Resets the player to normal speed, looked up by this item's audio URL, and shows the play
     * icon.
     */
    public void resetMediaPlayer() {
        if (model == null || model.getAudio() == null) {
            return;
        }
        audioManager.resetAudioItemMediaPlayerToNormaSpeed(model.getAudio().getUrl());
        playIcon.setImageResource(R.drawable.ux_play_icon);
    }

    /**
     * Storing the callback first means a pause tap also replaces it. Example: tapping while
     * playing sets manuallyPaused to true, so the pause() that follows skips the callback.
     */
    @UiThread
	public void playExpression(SimpleSuccessCallback finishCallback) {
		this.finishCallback = finishCallback;
		if (model != null && model.getAudio() != null) {
			if (!getAudioManager().isPlaying(model.getAudio())) {
				manuallyPaused = false;
				playAudio();
			} else {
				manuallyPaused = true;

                setStopState();
                getAudioManager().pauseCurrent();
			}
		}
	}
	
	/**
	 * Stops another item's clip before playing, so only one clip plays at a time, and passes this
	 * view as the only binder so state changes come back here.
	 */
	protected void playAudio() {
		Log.d("AUDIO!", "play: " + model.getAudio());
		if (!getAudioManager().isCurrent(model.getAudio())){
			getAudioManager().stopCurrent();
		}
		getAudioManager().play(model.getAudio(), Arrays.asList((XAudioManager.ViewBinder) this));
	}
	
	/**
	 * Shows the stop icon while audio plays, because a tap in this state stops it.
	 */
	public void setPlayState(){
		playIcon.setImageResource(R.drawable.ux_stop_icon);
		playIcon.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
	}
	
	public void setStopState() {
		playIcon.setImageResource(R.drawable.ux_play_icon);
		playIcon.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
	}
	
	/**
	 * While the audio prepares, INVISIBLE keeps the play icon's space so the spinner takes its
	 * place without a layout shift.
	 */
	@Override
	public void loading() {
		playIcon.setVisibility(View.INVISIBLE);
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation();
	}

	@Override
	public void play() {
        setPlayState();
	}

	/**
	 * Fires finishCallback only when playback ended on its own, and clears it so a later pause
	 * does not fire it again.
	 */
	@Override
	public void pause() {
		Log.d("AUDIO!", "pause: " + model.getAudio());
		playIcon.setImageResource(R.drawable.ux_play_icon);
		playIcon.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);

        if (finishCallback != null && !manuallyPaused) {
            finishCallback.success();
            finishCallback = null;
        }
	}
	
	@Override
	public boolean canPlayInSlowMode() {
		return true;
	}

	protected XAudioManager getAudioManager() {
		return audioManager;
	}

	public boolean isPlaying() {
		return getAudioManager().isPlaying(model.getAudio());
	}

	/**
	 * Runs off the UI thread. On failure the flag is flipped back and the heart redrawn, which
	 * undoes the early toggle made in clickFavourite.
	 */
	@Background
    protected void setFavouriteExpression() {
        if (!isSampleLesson) {
            webServerService.setFavouriteExpression(model.getId(), new Callback<ExpressionDTO>() {
                @Override
                public void success(ExpressionDTO expressionDTO, Response response) {
                    Log.d(TAG, "success: ");
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d(TAG, "failed: ");
                    model.setFavourite(!model.isFavourite());
                    bindFavIcon(model.isFavourite());
                }
            });
        }
    }

    /**
     * Shows the learner tooltip only if the manager allows this type and the item has a status.
     * prepareTooltip runs before the container is shown, and OK taps report the row position.
     */
    protected void handleTooltip(final ExpressionDTO item, final ExpressionItemTooltipListener listener, final int position) {
        if (!tooltipManager.shouldShow(TooltipType.EXPRESSION_LEARNER_ITEM)) {
            return;
        }

        if (item.getStatus() == null) return;

        if (listener != null) {
            listener.prepareTooltip();
        }

        tooltipContainer.setVisibility(View.VISIBLE);
        tooltipManager.createTooltip(getContext(), TooltipType.EXPRESSION_LEARNER_ITEM, tooltipContainer, new TooltipListener() {
            @Override
            public void okButtonClicked() {
                if (listener != null) {
                    listener.tooltipOkButtonClicked(position);
                }
            }
        });
        // This one-shot layout listener removes itself on its first call, so tooltipOnScreen is
        // reported once, after the container is laid out.
        tooltipContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tooltipContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (listener != null) {
                    listener.tooltipOnScreen(position);
                }
            }
        });
    }

    /**
     * Stops whatever audio is current, which need not be this item's clip, and shows the play
     * icon.
     */
    public void stopAudio() {
        Log.d("AUDIO!", "stop: " + model.getAudio());
        setStopState();
        getAudioManager().stopCurrent();
    }

    public ExpressionDTO getModel() {
        return model;
    }
}
