/*
 * Heads-up bar over the island screen showing a streak and star count. For users with a lessons
 * time limit who are not pro, it shows the star count and remaining lesson time instead, plus a
 * countdown card until lessons unlock. bind validates the island, colours the bar from its first
 * thematic, sets the language icon and picks the timer or plain path. An invalid island is
 * reported through XActivity with a retry that calls bind again. lessonTimer and invoker are
 * created lazily by initTimer and shared by the timer binding, setBackgroundAlpha and the restart
 * countdown. onProSubscriptionEvent stops the timer, discards both and rebinds.
 */
package com.application.xeropan.views;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.OpenLanguageChooserEvent;
import com.application.xeropan.core.event.OpenLevelChooserEvent;
import com.application.xeropan.core.event.TimerClickEvent;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.AnimateViewVisibilityInvoker;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_island_hud)
public class IslandHudView extends FrameLayout {

    /**
     * Durations in milliseconds: ANIM_TIME for the root fade and SLOW_ANIM_TIME for the star
     * count-up.
     */
    public final static int ANIM_TIME = 300;
    public final static int SLOW_ANIM_TIME = 1000;
    @ViewById
    protected ConstraintLayout root;
    @ViewById
    protected View background;
    @ViewById
    protected CardView levelChooser;
    @ViewById
    protected ImageView flameIcon;
    @ViewById
    protected TextView streakText;
    @ViewById
    protected ImageView starsIcon;
    @ViewById
    protected TextView starsText;
    @Bean
    protected NotificationHelper notificationHelper;
    @App
    protected XeropanApplication app;
    @ViewById
    protected CardView timeUntilRestartCard;
    @ViewById
    protected TextView timeUntilLessonsUnblocked;
    @ViewById
    protected ConstraintLayout timeUntilRestartContainer;
    @ViewById
    protected ImageView hudLanguageIcon;
    @ViewById
    protected FrameLayout notchContainer;
    @ViewById
    protected ConstraintLayout statContainer;

    /**
     * Stays null until initTimer runs in timer mode; reset to null after a pro subscription so a
     * later bind builds a fresh one.
     */
    protected LessonTimer lessonTimer;
    protected Activity activity;

    /**
     * Slides timeUntilRestartContainer in and out; created together with lessonTimer in initTimer.
     */
    protected AnimateViewVisibilityInvoker invoker;

    public IslandHudView(Context context) {
        super(context);
    }

    public IslandHudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IslandHudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IslandHudView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ViewGroup getStatContainer(){
        return statContainer;
    }

    /**
     * In timer mode the two icon and text pairs swap roles: flameIcon and streakText show the star
     * count, while starsIcon and starsText show the available lesson time. initTimer must run
     * first because lessonTimer is read immediately. The countdown card is shown only when no
     * lesson time is left, and it is not re-animated if it is already in the wanted state.
     */
    private void bindValuesWithTimer(IslandDTO islandDTO) {
        flameIcon.setImageDrawable(getResources().getDrawable(R.drawable.hud_stars_icon));
        starsIcon.setImageDrawable(getResources().getDrawable(R.drawable.hud_timer_icon));
        animateUpStarsCount(islandDTO.getCurrentStars(), islandDTO.getMaxStars(), streakText);
        initTimer();
        if (invoker != null) {
            if (lessonTimer.hasTimeToSolveLessons()) {
                if (timeUntilRestartContainer.getVisibility() != GONE) {
                    invoker.hideView();
                }
            } else {
                if (timeUntilRestartContainer.getVisibility() != VISIBLE) {
                    invoker.showView();
                }
            }
        }
        starsText.setText(lessonTimer.getFormattedAvailableTime());
    }

    /**
     * Restores the default icons; the streak comes from the island's results and the star count
     * goes to starsText.
     */
    private void bindValuesWithoutTimer(IslandDTO islandDTO) {
        flameIcon.setImageDrawable(getResources().getDrawable(R.drawable.hud_flame_icon));
        starsIcon.setImageDrawable(getResources().getDrawable(R.drawable.hud_stars_icon));
        if (streakText != null) {
            updateFlame(islandDTO.getMyResults().getCurrentStreakCount());
        }
        animateUpStarsCount(islandDTO.getCurrentStars(), islandDTO.getMaxStars(), starsText);
    }

    private boolean hasTimeInLessonsLimit() {
        // Without a loaded user there is no limit, so the timer path is never chosen.
        return app.getUser_2() != null ? app.getUser_2().hasTimeInLessonsLimit() : false;
    }

    private boolean lessonTimerAvailable() {
        // All three must hold: a time limit exists, a user is loaded and that user is not pro.
        return hasTimeInLessonsLimit() && app.getUser_2() != null && !app.getUser_2().isPro();
    }

    /**
     * With animations enabled, the text counts from 0 up to starCoins over SLOW_ANIM_TIME with
     * ease in and out; for example, 12 of 30 stars shows 0 of 30 rising to 12 of 30. Otherwise the
     * final value is set at once, and a null target does nothing.
     */
    private void animateUpStarsCount(int starCoins, int starLimit, TextView targetTextView) {
        if (targetTextView != null) {
            if (UiUtils.isAnimationEnabled(getContext())) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, starCoins);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addUpdateListener(animation -> {
                    int animatedValue = (int) animation.getAnimatedValue();
                    if (targetTextView != null) {
                        targetTextView.setText(getResources().getString(R.string.island_hud_stars_counter, animatedValue, starLimit));
                    }
                });

                valueAnimator.setDuration(SLOW_ANIM_TIME);
                valueAnimator.start();
            } else {
                targetTextView.setText(getResources().getString(R.string.island_hud_stars_counter, starCoins, starLimit));
            }
        }
    }

    private void setLearnedLanguage() {
        SelectableLanguageRes learnedLanguage = SelectableLanguageRes.findByIdentifier(app.getUser_2().getLearnedLanguageCode());
        hudLanguageIcon.setImageResource(learnedLanguage.getLanguageIconRes());
    }

    /**
     * Binds only when the island is non-null and valid and the layout is inflated (background
     * present). The colour comes from the first thematic, so a valid island needs at least one.
     */
    public void bind(IslandDTO islandDTO, Activity activity) {
        if (islandDTO != null && islandDTO.isValid() && background != null) {
            this.activity = activity;

            int primaryColor = UiUtils.getThematicResByIllustrationName(activity, islandDTO.getThematics().get(0).getIllustrationImageRes()).getPrimaryColorRes();

            background.setBackgroundColor(getResources().getColor(primaryColor));
            notchContainer.setBackgroundColor(getResources().getColor(primaryColor));

            setLearnedLanguage();
            if (lessonTimerAvailable()) {
                bindValuesWithTimer(islandDTO);
            } else {
                bindValuesWithoutTimer(islandDTO);
            }
        } else {
            // Errors are shown only when the activity is an XActivity. The island's own non-empty
            // message is preferred over the generic one, and retry repeats bind with the same
            // island and activity.
            if (activity instanceof XActivity) {
                String errorMessage = (islandDTO != null && islandDTO.getErrorMessage() != null && !islandDTO.getErrorMessage().isEmpty()) ? islandDTO.getErrorMessage() : getResources().getString(R.string.island_is_not_valid);
                ((XActivity) activity).handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        IslandHudView.this.bind(islandDTO, activity);
                    }
                }));
            }
        }
    }

    /**
     * Resets both counters to zero, and only when both text views exist.
     */
    public void clearHud() {
        if (starsText != null && streakText != null) {
            streakText.setText(getResources().getString(R.string.island_hud_streak_days_singular, 0));
            starsText.setText(getResources().getString(R.string.island_hud_stars_counter, 0, 0));
        }
    }

    /**
     * Picks the string by size: 150 uses the short form, 5 the plural and 1, 0 or a negative count
     * the singular.
     */
    private void updateFlame(int streakDays) {
        if (streakText != null) {
            if (streakDays > 99) {
                streakText.setText(getResources().getString(R.string.island_hud_streak_days_short, streakDays));
            } else if (streakDays > 1) {
                streakText.setText(getResources().getString(R.string.island_hud_streak_days_plural, streakDays));
            } else {
                streakText.setText(getResources().getString(R.string.island_hud_streak_days_singular, streakDays));
            }
        }
    }

    /**
     * Fades only when the visibility actually changes, so repeated calls with the same flag do
     * nothing.
     */
    public void setHudVisibility(boolean visible) {
        if (root != null) {
            if (visible) {
                if (root.getVisibility() != VISIBLE) {
                    AnimationHelper.alphaFadeInAnimation(root, ANIM_TIME);
                }
            } else {
                if (root.getVisibility() != GONE) {
                    AnimationHelper.alphaFadeOutAnimation(root, ANIM_TIME);
                }
            }
        }
    }

    /**
     * Runs once the views are bound. The HUD starts hidden until setHudVisibility(true), and a tap
     * on the countdown card publishes a timer click event tagged as coming from the island.
     */
    @AfterViews
    protected void init() {
        root.setVisibility(GONE);
        timeUntilRestartCard.setOnClickListener(v -> ServiceBus.triggerEvent(new TimerClickEvent(TimerClickEvent.Place.ISLAND, "island")));
    }

    public void prepareForNotch(int height) {
        if (notchContainer != null) {
            // Layout params height is in pixels, and requestLayout is needed for the new height to
            // take effect.
            notchContainer.getLayoutParams().height = height;
            notchContainer.requestLayout();
        }
    }

    public void setBackgroundAlpha(float alpha) {
        if (background != null) {
            background.setAlpha(alpha);
            notchContainer.setAlpha(alpha);
            // Has no effect on the countdown card until lessonTimer and invoker exist, that is,
            // after a timer-mode bind. A fully transparent background with no lesson time left
            // shows the card, and any other alpha hides it if visible.
            if (invoker != null && lessonTimer != null) {
                if (alpha == 0 && !lessonTimer.hasTimeToSolveLessons()) {
                    invoker.showView();
                } else if (alpha != 0 && timeUntilRestartContainer.getVisibility() != GONE) {
                    invoker.hideView();

                }
            }
        }
    }

    @Click({R.id.stars_plus_container, R.id.starsIcon})
    protected void onStarsClick() {
        showStarInfo();
    }

    @Click({R.id.flame_plus_container, R.id.flameIcon})
    protected void onFlameClick() {
        showFlameInfo();
    }

    private void showFlameInfo() {
        // Requires bind to have set the activity. In timer mode this icon shows stars, so star
        // info is shown instead of flame info. Failures while building or showing the bar are
        // printed, not propagated.
        if (activity != null) {
            notificationHelper.clear();
            try {
                if (lessonTimerAvailable()) {
                    notificationHelper.showInfoBar(notificationHelper.build(getContext(), NotificationType.HUD_STAR_INFO));
                } else {
                    notificationHelper.showInfoBar(notificationHelper.build(getContext(), NotificationType.HUD_FLAME_INFO));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike showFlameInfo, this has no activity check; in timer mode this icon shows time, so
     * timer info is shown.
     */
    private void showStarInfo() {
        notificationHelper.clear();
        try {
            if (lessonTimerAvailable()) {
                notificationHelper.showInfoBar(notificationHelper.build(getContext(), NotificationType.HUD_TIMER_INFO));
            } else {
                notificationHelper.showInfoBar(notificationHelper.build(getContext(), NotificationType.HUD_STAR_INFO));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps existing instances, so repeated binds reuse one timer and invoker; the dimension is
     * rounded to whole pixels for the invoker's offset.
     */
    private void initTimer() {
        if (lessonTimer == null) {
            lessonTimer = LessonTimer_.getInstance_(getContext());
        }
        if (invoker == null) {
            invoker = new AnimateViewVisibilityInvoker(timeUntilRestartContainer, getContext(), Math.round(getResources().getDimension(R.dimen._minus60sdp)));
        }
    }

    public void setRemaningTimeUntilUnlockLessons(String timeTxt) {
        if (timeUntilLessonsUnblocked != null) {
            timeUntilLessonsUnblocked.setText(getResources().getString(R.string.hud_time_until_unblock, timeTxt));
        }
    }

    public void startLookingForRestartTime() {
        // Only subscribes in timer mode. The initial available time is written to starsText,
        // per-tick available time is ignored here, and restart-countdown ticks update the
        // countdown card text.
        if (lessonTimerAvailable()) {
            initTimer();
            lessonTimer.startLookingForRestartTimer(new LessonTimer.LessonTimerCallback() {
                @Override
                public void onSessionRestarted() {
                    // After a session restart the island is refreshed only when this view lives in
                    // a GameActivity.
                    if (getContext() != null && getContext() instanceof GameActivity) {
                        ((GameActivity) getContext()).refreshIslandAndFetchNotificationsConcurrent(app.getCurrentIsland());
                    }
                }

                @Override
                public void provideInitialAvailableTime(String formattedAvailableTime) {
                    if(starsText != null){
                        starsText.setText(formattedAvailableTime);
                    }
                }

                @Override
                public void onAvailableTimeTick(String formattedAvailableTime) {

                }

                @Override
                public void onRemainingTimeUntilSessionRestartTick(String timeTxt) {
                    setRemaningTimeUntilUnlockLessons(timeTxt);
                }
            }, "island_hud");
        }
    }

    @Click(R.id.levelChooser)
    protected void onLevelChooserClick() {
        ServiceBus.triggerEvent(new OpenLevelChooserEvent());
    }

    @Click(R.id.hudLanguageIcon)
    protected void onHudLanguageChooserClick() {
        ServiceBus.triggerEvent(new OpenLanguageChooserEvent());
    }

    public void onProSubscriptionEvent(IslandDTO islandDTO, Activity activity) {
        // Acts only for users with a time limit and a given island. The card is moved back to its
        // hidden offset and set GONE so a newly built invoker starts from a hidden state, and
        // clearing lessonTimer and invoker makes the rebind re-check the pro status from scratch.
        if (hasTimeInLessonsLimit() && islandDTO != null) {
            if (lessonTimer != null) {
                lessonTimer.stopLookingForRestartTimer();
            }
            if (timeUntilRestartContainer != null) {
                timeUntilRestartContainer.setTranslationY(getResources().getDimension(R.dimen._minus60sdp));
                timeUntilRestartContainer.setVisibility(GONE);
            }
            lessonTimer = null;
            invoker = null;
            bind(islandDTO, activity);
        }
    }

    public void stopLookingForRestartTime() {
        // Stops polling but keeps lessonTimer, so startLookingForRestartTime can resume with the
        // same instance.
        if (lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
        }
    }
}
