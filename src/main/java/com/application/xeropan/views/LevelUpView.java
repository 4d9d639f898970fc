/*
 * Screen that plays a level-up step, a certificate step, or both in sequence, advancing one step
 * each time handleClick is called. bind stores a LevelUpManager and a Mode and sets the first step
 * through prepareView; handleClick runs the handler for the current mode and actualPage, then
 * increments actualPage; clear returns to the unbound state. Steps change by sliding
 * illustrationContainer and profileContainer horizontally by the screen width, swapping the
 * TextSwitcher text and telling the manager to switch its button to share or to finish. The
 * injected fields and child views must be set before init() and bind run.
 */
package com.application.xeropan.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.ChatBotActivity;
import com.application.xeropan.core.NavigationHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LevelUpEndedEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fragments.evaluation.LevelUpManager;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_level_up)
public class LevelUpView extends FrameLayout {

    /**
     * Durations and delay in milliseconds, the unit of ObjectAnimator, ViewPropertyAnimator and
     * Handler.postDelayed.
     */
    private static final int ANIM_DURATION = 300;
    private static final int FAST_ANIM_DURATION = 150;
    private static final int LEVEL_UP_ANIM_DELAY = 500;

    @App
    protected XeropanApplication app;

    @Bean
    protected SessionManager sessionManager;

    @ViewById
    protected TextSwitcher textSwitcher;
    @ViewById
    protected ConstraintLayout illustrationContainer;
    @ViewById
    protected ConstraintLayout profileContainer;
    @ViewById
    protected UxProfileImage profileImage;
    @ViewById
    protected TextView nextWithoutShare;
    @ViewById
    protected ImageView academicCap;
    @ViewById
    protected TextView illustrationFooter;
    @ViewById
    protected TextView headerText;
    @ViewById
    protected CircularProgressView nextWithoutShareProgressBar;

    /**
     * Screen width cached in init(); translationX of displayWidth parks a container just off the
     * right edge, -displayWidth just off the left.
     */
    private int displayWidth;

    private LevelUpManager levelUpManager;

    /**
     * Index of the step being left on the next click; 0 after construction and after clear. Steps
     * beyond those a mode handles fall through its switch and do nothing.
     */
    private int actualPage = 0;

    /**
     * Null before bind and after clear; handleClick must follow bind, since switching on a null
     * enum throws NullPointerException.
     */
    private Mode mode;

    public LevelUpView(Context context) {
        super(context);
    }

    /**
     * Two steps. Page 0 swaps the text, slides the illustration out left and the profile (parked
     * right by prepareView) in, fades in nextWithoutShare unless sessionManager.isDktMember() is
     * true, and switches the manager's button to share. Page 1 finishes the content.
     */
    private void handleClickInCertificateMode() {
        switch (actualPage){
            case 0:
                textSwitcher.setText(getResources().getString(R.string.LevelUpView_Cert_Saved_Settings));
                AnimationHelper.setBackNavigationAnimation(illustrationContainer, ANIM_DURATION, -displayWidth, null);
                AnimationHelper.setForwardNavigationAnimation(profileContainer, ANIM_DURATION, null);
                if (!sessionManager.isDktMember()) {
                    AnimationHelper.alphaFadeInAnimation(nextWithoutShare, ANIM_DURATION);
                }
                // The CERT end event is posted even when no manager is bound; only the button
                // calls are guarded.
                ServiceBus.triggerEvent(new LevelUpEndedEvent(EvolutionType.CERT));
                if (levelUpManager != null) {
                    levelUpManager.resetButton();
                    levelUpManager.setButtonToShare();
                }
                break;
            case 1:
                if (levelUpManager != null) {
                    levelUpManager.finishContent();
                }
                break;
        }
    }

    /**
     * Three steps, all skipped when no manager is bound, although handleClick still advances
     * actualPage. Page 0 moves from the level-up profile to the certificate illustration, page 1
     * from the illustration to the capped profile, page 2 finishes.
     */
    private void handleClickInLevelUpAndCertificateMode() {
        if (levelUpManager != null) {
            switch (actualPage) {
                case 0:
                    textSwitcher.setText(levelUpManager.getLessonResult().getIslandCompleted().getDescription());
                    // Animates the profile from its current position to just off the left edge.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(profileContainer, View.TRANSLATION_X, -displayWidth);
                    objectAnimator.setDuration(ANIM_DURATION);
                    objectAnimator.start();
                    AnimationHelper.setForwardNavigationAnimation(illustrationContainer, ANIM_DURATION, new NavigationHandler.Executor() {
                        @Override
                        public void onEnd() {
                            // After the slide, the profile is rebound with 0 as its last argument
                            // instead of level - 1, parked off the right edge at alpha 0, shifted
                            // up and given the cap, so page 1 can slide it back in as the
                            // certificate profile.
                            if (profileContainer != null) {
                                profileImage.bind(app.getUser_2().getProfileImageUrl(), false, 0);
                                profileContainer.setTranslationX(displayWidth);
                                profileContainer.setAlpha(0f);
                                profileImage.setTranslationY(getResources().getDimension(R.dimen._minus14sdp));
                                academicCap.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    levelUpManager.resetButton();
                    break;
                case 1:
                    textSwitcher.setText(getResources().getString(R.string.LevelUpView_Cert_Saved_Settings));
                    AnimationHelper.setBackNavigationAnimation(illustrationContainer, ANIM_DURATION, -displayWidth, null);
                    AnimationHelper.setForwardNavigationAnimation(profileContainer, ANIM_DURATION, null);
                    if (!sessionManager.isDktMember()) {
                        AnimationHelper.alphaFadeInAnimation(nextWithoutShare, ANIM_DURATION);
                    }
                    levelUpManager.resetButton();
                    levelUpManager.setButtonToShare();
                    ServiceBus.triggerEvent(new LevelUpEndedEvent(EvolutionType.CERT));
                    break;
                case 2:
                    levelUpManager.finishContent();
                    break;
            }
        }
    }

    private void handleClickInLevelUpMode() {
        if (levelUpManager != null) {
            levelUpManager.finishContent();
        }
    }

    /**
     * Sets the starting layout for the bound mode; does nothing without a manager. Containers that
     * a later click will slide in are parked off the right edge at alpha 0, still VISIBLE.
     */
    private void prepareView() {
        if (levelUpManager != null) {
            switch (mode) {
                case CERTIFICATE:
                    // setCurrentText replaces the text without the in and out animations that
                    // setText plays.
                    textSwitcher.setCurrentText(levelUpManager.getLessonResult().getIslandCompleted().getDescription());
                    illustrationFooter.setText(levelUpManager.getLessonResult().getIslandCompleted().getBottomDescription());
                    profileImage.bind(app.getUser_2().getProfileImageUrl(), false, 0);
                    profileContainer.setTranslationX(displayWidth);
                    profileContainer.setVisibility(View.VISIBLE);
                    profileContainer.setAlpha(0f);
                    break;
                case LEVEL_UP:
                    textSwitcher.setCurrentText(getResources().getString(R.string.LevelUpView_LevelUp));
                    // Bound one level below the current one so startLevelUpAnim can animate up to
                    // it; for a user at level 5, the image is bound with 4 and animated to 5 after
                    // 500 ms.
                    profileImage.bind(app.getUser_2().getProfileImageUrl(), false, app.getUser_2().getLevel().getLevel() - 1);
                    academicCap.setVisibility(View.GONE);
                    profileImage.setTranslationY(0);
                    illustrationContainer.setVisibility(View.GONE);
                    profileContainer.setVisibility(View.VISIBLE);
                    startLevelUpAnim();
                    levelUpManager.setButtonToDefault();
                    break;
                case CERTIFICATE_AND_LEVEL_UP:
                    // Starts like LEVEL_UP, but the illustration is kept and parked off the right
                    // edge for the page 0 click.
                    textSwitcher.setCurrentText(getResources().getString(R.string.LevelUpView_LevelUp));
                    illustrationFooter.setText(levelUpManager.getLessonResult().getIslandCompleted().getBottomDescription());
                    profileImage.bind(app.getUser_2().getProfileImageUrl(), false, app.getUser_2().getLevel().getLevel() - 1);
                    profileContainer.setVisibility(View.VISIBLE);
                    academicCap.setVisibility(View.GONE);
                    profileImage.setTranslationY(0);
                    illustrationContainer.setTranslationX(displayWidth);
                    illustrationContainer.setVisibility(View.VISIBLE);
                    illustrationContainer.setAlpha(0f);
                    startLevelUpAnim();
                    break;
            }
        }
    }

    /**
     * Must run after the child views are bound, since prepareView uses them. It does not reset
     * actualPage; clear does.
     */
    public void bind(LevelUpManager levelUpManager, LevelUpView.Mode mode) {
        this.levelUpManager = levelUpManager;
        this.mode = mode;
        prepareView();
    }

    /**
     * Because actualPage returns to 0, the next bind starts the sequence from its first step.
     */
    public void clear() {
        mode = null;
        levelUpManager = null;
        actualPage = 0;
    }

    /**
     * actualPage is incremented after dispatch, so a handler sees the step being left: in
     * CERTIFICATE_AND_LEVEL_UP the first three clicks see 0, 1 and 2, and the third finishes the
     * content.
     */
    public void handleClick() {
        switch (mode) {
            case LEVEL_UP:
                handleClickInLevelUpMode();
                break;
            case CERTIFICATE:
                handleClickInCertificateMode();
                break;
            case CERTIFICATE_AND_LEVEL_UP:
                handleClickInLevelUpAndCertificateMode();
                break;
        }
        actualPage++;
    }

    /**
     * Runs once the child views are bound and before any bind call. The factory is called for each
     * of the TextSwitcher's two children.
     */
    @AfterViews
    protected void init() {
        displayWidth = UiUtils.getWidth(getContext());
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        textSwitcher.setFactory(() -> {
            // Inflated with a null parent, so the XML root's layout params are dropped and
            // full-size params are set on the next line.
            TextView textView = (TextView) inflater.inflate(R.layout.view_level_up_text_switcher, null);
            textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return textView;
        });
        textSwitcher.setInAnimation(getContext(), R.anim.image_switcher_in);
        textSwitcher.setOutAnimation(getContext(), R.anim.image_switcher_out);
        // INVISIBLE keeps the link's space in the layout. For other users the underline flag is
        // OR-ed in so existing paint flags stay set.
        if (sessionManager.isDktMember()) {
            nextWithoutShare.setVisibility(View.INVISIBLE);
        } else {
            nextWithoutShare.setPaintFlags(nextWithoutShare.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // Only when hosted by ChatBotActivity, the header gets an extra margin of _38sdp, which
        // getDimension returns as float pixels and Math.round rounds to whole pixels.
        if (getContext() instanceof ChatBotActivity) {
            UiUtils.setMargin(headerText,
                    null,
                    Math.round(getResources().getDimension(R.dimen._38sdp)),
                    null,
                    null);
        }
    }

    /**
     * Swaps the link for a progress spinner while the manager finishes; ignored when no manager is
     * bound, such as after clear.
     */
    @Click(R.id.nextWithoutShare)
    protected void onNextWithoutShareClick() {
        if (nextWithoutShare != null && levelUpManager != null) {
            nextWithoutShare.setVisibility(View.INVISIBLE);
            nextWithoutShareProgressBar.setVisibility(View.VISIBLE);
            levelUpManager.finishContent();
        }
    }

    /**
     * Fades the link to alpha 0 over 150 ms and disables it so it cannot be tapped; its visibility
     * is unchanged, so it keeps its space. The manager's button then goes back to default.
     */
    public void onSuccessfulShareEvent() {
        if (nextWithoutShare != null) {
            nextWithoutShare.animate().alpha(0).setDuration(FAST_ANIM_DURATION);
            nextWithoutShare.setEnabled(false);
            if(levelUpManager != null) {
                levelUpManager.setButtonToDefault();
                levelUpManager.resetButton();
            }
        }
    }

    public LevelUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LevelUpView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void startLevelUpAnim() {
        // The no-argument Handler runs the task on the looper of the thread calling this method,
        // 500 ms later. The level is read when the task runs, and a null profileImage skips the
        // animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (profileImage != null) {
                    profileImage.startLevelUpAnimation(app.getUser_2().getLevel().getLevel());
                }
            }
        }, LEVEL_UP_ANIM_DELAY);
    }

    /**
     * Of these values, only CERT is posted by this class.
     */
    public enum EvolutionType {
        RANK_UP, LEVEL_UP, CERT, NONE
    }

    /**
     * Chooses which start state prepareView builds and which step handler handleClick uses.
     */
    public enum Mode {
        CERTIFICATE, LEVEL_UP, CERTIFICATE_AND_LEVEL_UP
    }
}
