/*
 * Drives a bottom action bar for test screens: it slides in and out vertically, swaps between a
 * check button and a next/back container with a translation toggle, and offers a skip-test button
 * for sample lessons and placement tests. Callers move it between states through the
 * setCheckerToShow*, enableCheck/disableCheck and up/down animation methods. Shared boolean flags
 * remember the slide position and the skip state across these calls. View fields are filled, and
 * init() runs, only after the layout is inflated, so the methods that touch views need that to
 * have happened first.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.presentation.OnDownAnimFinishListener;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_checker)
public class Checker extends LinearLayout {

    /**
     * Duration in ms of the vertical slide in upAnimation and downAnim.
     */
    private static final int ANIM_TIME = 200;
    /**
     * Duration in ms of the fades and cross-fades; setup and enableSkip offset from it, giving a
     * 600 ms delay and a 500 ms fade.
     */
    private static final int ANIM_TIME_SLOW = 400;

    @App
    XeropanApplication app;

    @ViewById
    LinearLayout check;
    @ViewById
    LinearLayout next;
    @ViewById
    TextSwitcher nextText;
    @ViewById
    LinearLayout nextContainer;
    @ViewById
    ImageView translationIcon;
    @ViewById
    LinearLayout translation;
    @ViewById
    LinearLayout skipTest;
    @ViewById
    TextView skipText;
    @ViewById
    TextView checkText;

    /**
     * True from the moment a slide-up starts until a slide-down finishes. The up methods check it
     * so the slide is not replayed, and downAnim does nothing while it is false.
     */
    boolean statusUP = false;
    /**
     * Set once the bar has been shown through setup or upAnim. Nothing in this class clears it, so
     * forceUpAnim can bring the bar back later; upAnimToShowBack leaves it unchanged.
     */
    private boolean checkerWasVisible = false;

    /**
     * True while the skip-test button is offered: setup sets it and disableSkip clears it. The
     * delayed task in setup checks it again before showing the button.
     */
    private boolean isSkipActive = false;

    /**
     * Once skipButtonClicked() sets this, enableSkip stops attaching the skip listener.
     */
    private boolean skipButtonClicked = false;

    /**
     * Set at the end of every setup call, so the placement-test branch of setup can run only on
     * the first call for this view.
     */
    private boolean isCheckerSetup = false;

    public Checker(Context context) {
        super(context);
    }

    public Checker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Checker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Swaps the skip button back for the check button and detaches the skip listener, so the
     * faded-out button has no click handler left.
     */
    private void disableSkip() {
        AnimationHelper.alphaFadeInAnimation(check);
        AnimationHelper.alphaFadeOutAnimation(skipTest);
        skipTest.setOnClickListener(null);
        isSkipActive = false;
    }

    /**
     * Only clickability is toggled; any click listener stays attached until clear() removes it.
     */
    private void setEnabledCheck(boolean enabled) {
        check.setClickable(enabled);
    }

    /**
     * Slides the bar from 300 px below its resting position up to 0 over 200 ms. statusUP becomes
     * true right away rather than when the slide ends, so a second up call made during the slide
     * is ignored.
     */
    private void upAnimation(){
        ObjectAnimator upMove = ObjectAnimator.ofFloat(this, "translationY",
                300f, 0f);
        upMove.setDuration(ANIM_TIME);
        upMove.start();
        setVisibility(VISIBLE);
        statusUP = true;
    }

    /**
     * Any state other than NEXT shows the back label. After setText the switcher has already moved
     * to the view holding the new text, so getCurrentView() returns that view and it is forced
     * white even if disableCheck had greyed it.
     */
    public void changeCheckerText(TestFragment.CheckerState status) {
        Log.d("CHECKER", "changeCheckerText " + status.name());
        if (status == TestFragment.CheckerState.NEXT) {
            nextText.setText(getResources().getString(R.string.next));
        } else {
            nextText.setText(getResources().getString(R.string.Checker_back));
            TextView textView = (TextView) nextText.getCurrentView();
            textView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void changeTranslateText(TestFragment.TranslateState state) {
        if (state.equals(TestFragment.TranslateState.TRANSLATE)) {
            translationIcon.setImageResource(R.drawable.ic_content_translate_on);
        } else {
            translationIcon.setImageResource(R.drawable.ic_content_translate_off);
        }
    }

    /**
     * Detaches the next and check listeners only; skipTest and translation keep theirs.
     */
    public void clear() {
        next.setOnClickListener(null);
        check.setOnClickListener(null);
    }

    /**
     * Greys the current next/back text and the check label and makes check unclickable;
     * enableCheck reverses each of these steps.
     */
    public void disableCheck() {
        Log.d("CHECKER", "disableCheck");
        setEnabledCheck(false);
        TextView textView = (TextView) nextText.getCurrentView();
        textView.setTextColor(getResources().getColor(R.color.inactive_button_text_color));
        checkText.setTextColor(getResources().getColor(R.color.inactive_button_text_color));
        check.setBackgroundResource(R.drawable.ux_new_blue_disabled_button_bg);
    }

    /**
     * Slides the bar 300 px down over 200 ms and calls the listener when the slide ends. If the
     * bar is not up, nothing runs and the listener is never called, so a caller that waits on it
     * must know the bar is up.
     */
    public void downAnim(final OnDownAnimFinishListener downAnimFinishListener) {

        if (statusUP) {
            ObjectAnimator downMove = ObjectAnimator.ofFloat(this, "translationY",
                    0f, 300f);
            downMove.setDuration(ANIM_TIME);
            downMove.start();
            downMove.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Cleared only here, at the end of the slide, so an up call made during the
                    // slide-down still sees the bar as up and does nothing.
                    statusUP = false;
                    if (downAnimFinishListener != null) {
                        downAnimFinishListener.onDownAnimFinish();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
        }
    }

    /**
     * Besides restoring the white texts and the button background, this retracts an active skip
     * button through disableSkip once the user can check an answer.
     */
    public void enableCheck() {
        Log.d("CHECKER", "enableCheck");
        setEnabledCheck(true);
        TextView textView = (TextView) nextText.getCurrentView();
        textView.setTextColor(getResources().getColor(R.color.white));
        checkText.setTextColor(getResources().getColor(R.color.white));
        check.setBackgroundResource(R.drawable.ux_main_button_selector);
        if (isSkipActive) {
            disableSkip();
        }
    }

    /**
     * Must run on the UI thread because setup calls it from a delayed task. The fade lasts 500 ms
     * (400 + 100).
     */
    @UiThread
    void enableSkip(View.OnClickListener skipTestListener) {
        AnimationHelper.alphaFadeInAnimation(skipTest, ANIM_TIME_SLOW + 100);
        // Enabled even after a click was recorded; only attaching a new listener is skipped in
        // that case.
        skipTest.setEnabled(true);
        if (!skipButtonClicked) {
            skipTest.setOnClickListener(skipTestListener);
            skipTest.setEnabled(true);
        }
    }

    /**
     * Replays the slide-up only if the bar was shown earlier through setup or upAnim; a bar shown
     * only by upAnimToShowBack does not qualify.
     */
    public void forceUpAnim() {
        if (checkerWasVisible) {
            upAnimation();
        }
    }

    /**
     * Runs once the layout's views are bound. setFactory makes the TextSwitcher build its two
     * child TextViews from this lambda, each filling the switcher, centred and white.
     */
    @AfterViews
    void init() {
        nextText.setFactory(() -> {
            TextView t = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.checker_text, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            t.setTextColor(getResources().getColor(R.color.white));
            t.setLayoutParams(params);
            t.setGravity(Gravity.CENTER);
            return t;
        });

        // Every later setText plays these animations as the old text leaves and the new one
        // enters.
        nextText.setInAnimation(getContext(), R.anim.image_switcher_in);
        nextText.setOutAnimation(getContext(), R.anim.image_switcher_out);

        nextText.setText(getResources().getString(R.string.next));
    }

    /**
     * Runs after the application is injected and, through the subclass constructor, before the
     * layout is inflated, so the strings read in init() use the refreshed locale.
     */
    @AfterInject
    void initLanguage() {
        if (app != null) {
            app.refreshCurrentLocale();
        }
    }

    /**
     * Zero-duration fades show the check button at once, with the next container hidden.
     */
    public void setCheckerToShowCheck() {
        Log.d("CHECKER", "setCheckerToShowCheck");
        AnimationHelper.alphaFadeOutAnimation(nextContainer, 0);
        AnimationHelper.alphaFadeInAnimation(check, 0);
    }

    /**
     * Hides the translation toggle and gives next a weight of 100 so it fills the row, then
     * cross-fades check out and next in over 400 ms.
     */
    public void setCheckerToShowNext() {
        Log.d("CHECKER", "setCheckerToShowNext");
        translation.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) next.getLayoutParams();
        params.weight = 100;
        next.setLayoutParams(params);
        next.setBackgroundResource(R.drawable.ux_main_button_selector);
        AnimationHelper.alphaFadeOutAnimation(check, ANIM_TIME_SLOW);
        AnimationHelper.alphaFadeInAnimation(nextContainer, ANIM_TIME_SLOW);
    }

    /**
     * Sizes next to the screen width minus the toggle's measured width, e.g. 1080 - 200 = 880 px,
     * then slides the toggle to translationX 0 while cross-fading check out and next in. The
     * measured width is 0 before the first layout pass, and next then gets the full screen width.
     */
    public void setCheckerToShowTranslate() {
        Log.d("CHECKER", "setCheckerToShowTranslate");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) next.getLayoutParams();
        params.width = UiUtils.getWidth(getContext()) - translation.getMeasuredWidth();
        next.setLayoutParams(params);

        translation.setClickable(true);
        next.setBackgroundResource(R.drawable.ux_main_button_selector);
        translation.setBackgroundResource(R.drawable.ic_content_translate_bg);
        translation.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The toggle may have been hidden by setCheckerToShowNext, so it is made opaque
                // and visible when the slide starts.
                translation.setAlpha(1);
                translation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).translationX(0).setDuration(ANIM_TIME_SLOW).start();
        AnimationHelper.alphaFadeOutAnimation(check, ANIM_TIME_SLOW);
        AnimationHelper.alphaFadeInAnimation(nextContainer, ANIM_TIME_SLOW);
    }

    /**
     * Reuses the translate layout and sets the toggle's alpha to 0.5.
     */
    public void setCheckerToShowTranslateDisabled() {
        Log.d("CHECKER", "setCheckerToShowTranslateDisabled");
        setCheckerToShowTranslate();
        translation.setAlpha(0.5f);
    }

    /**
     * A lesson qualifies if it is a sample lesson (on every call) or a placement test (on the
     * first call only); a null lesson never qualifies. A qualifying lesson hides check, slides the
     * bar up and marks skip active. The skip button appears 600 ms later (400 + 200), and only if
     * isSkipActive is still true then, so an enableCheck in between cancels it.
     */
    public void setup(LessonDTO lessonDTO, View.OnClickListener skipClickListener) {
        // Sample lessons get their own skip label; other lessons keep the text from the layout.
        if (lessonDTO != null && lessonDTO.isSampleLesson() && getContext() != null) {
            skipText.setText(getContext().getString(R.string.checker_skip_test_label_sample_task));
        }
        if ((lessonDTO != null && lessonDTO.isSampleLesson()) || (lessonDTO != null && LessonType.PLACEMENT_TEST.equals(lessonDTO.getLessonType()) && !isCheckerSetup)) {
            RunTask.statTask(ANIM_TIME_SLOW + 200, () -> {
                if (isSkipActive) {
                    enableSkip(skipClickListener);
                }
            });
            check.setVisibility(View.GONE);
            if (!statusUP) {
                checkerWasVisible = true;
                upAnimation();
            }
            isSkipActive = true;
        }
        isCheckerSetup = true;
    }

    public boolean isSkipActive() {
        return isSkipActive;
    }

    public boolean isSkipButtonClicked() {
        return skipButtonClicked;
    }

    /**
     * Records the press, so any later enableSkip leaves the listener unset.
     */
    public void skipButtonClicked() {
        this.skipButtonClicked = true;
    }

    /**
     * Same as transitionAnim, with a log line added.
     */
    public void showNext() {
        Log.d("CHECKER", "showNext");
        transitionAnim();
    }

    /**
     * Cross-fades check out and next in over 400 ms. Both views are made visible first so the fade
     * can be seen. When it ends, check is set GONE so it stops taking space and touches.
     */
    public void transitionAnim() {
        check.setVisibility(VISIBLE);
        nextContainer.setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();

        animatorList.add(ObjectAnimator.ofFloat(check, "alpha", 1f, 0f));

        animatorList.add(ObjectAnimator.ofFloat(nextContainer, "alpha", 0f, 1f));

        set.playTogether(animatorList);
        set.setDuration(ANIM_TIME_SLOW);
        set.start();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                check.setVisibility(GONE);
                nextContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Slides up if not already up and records checkerWasVisible, which forceUpAnim relies on. It
     * also removes an active skip button when asked to.
     */
    public void upAnim(boolean disableSkipButton) {
        if (!statusUP) {
            checkerWasVisible = true;
            upAnimation();
        }
        if (disableSkipButton && isSkipActive) {
            disableSkip();
        }
    }

    /**
     * Slides up without recording checkerWasVisible, so forceUpAnim will not later restore a bar
     * shown only this way.
     */
    public void upAnimToShowBack() {
        if (!statusUP) {
            upAnimation();
        }
    }
}
