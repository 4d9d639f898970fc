/*
 * Shows a speech bubble whose content area animates from its current height to a target height
 * while the new content fades in. There are three content paths: a challenge task list with a
 * completed-days counter at a fixed height, a start or close text message, and a notification
 * message from bindCeo. For text, a hidden copy in simpleTextViewContainer is laid out first, and
 * a global-layout listener reads its height, caps it and starts the animation. bind may be called
 * before the views exist because init replays it, but bindCeo may not. The controller setters must
 * run before binding, since each controller is passed to child views only at bind time.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.DailyChallengesDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.BubbleContentType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.ActionController;
import com.application.xeropan.presentation.BubbleBackPressController;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.presentation.MotivationalTaskInfoController;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.SimpleTextView;
import com.application.xeropan.views.SimpleTextView_;
import com.application.xeropan.views.TaskView;
import com.application.xeropan.views.TaskView_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_motivational_tasks)
public class MotivationalTasksFragment extends Fragment {

    /**
     * Views looked up by id once the layout is inflated; they are null before that and after the
     * view is destroyed.
     */
    @ViewById
    LinearLayout bubble, bubbleContentContainer, counterContainer, simpleTextViewContainer;
    @Bean
    public WebServerService webServerService;
    @ViewById
    PercentRelativeLayout motivationalTasksContainer;
    @ViewById
    RelativeLayout root;
    @ViewById
    TextView completedDaysCounter;
    /**
     * Duration in milliseconds, shared by the height animation and the fade.
     */
    private final int ANIM_TIME = 150;
    /**
     * Fraction of UiUtils.getHeight that capHeight allows the bubble to reach.
     */
    private final float MAX_HEIGHT_PERCENTAGE = 0.4f;

    /**
     * Set in init and used to give the visible and hidden containers the same width.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Becomes true in init; until then bind only stores its arguments and bindCeo does nothing.
     */
    private boolean isAfterViews = false;
    private BubbleContentType bubbleContentType;
    private DailyChallengesDTO dailyChallengesDTO;
    private MotivationalController motivationalController;
    private MotivationalTaskInfoController motivationalTaskInfoController;
    /**
     * Off-screen text copy used only to measure wrapped text height; it is created once, added
     * once to simpleTextViewContainer and rebound on every text bind.
     */
    private SimpleTextView simpleTextViewForHeight;
    private SimpleTextView ceoTextView;
    private TaskView taskView;
    private BubbleBackPressController backPressController;
    private int messageOrder = 1;
    private ActionController actionController;
    private boolean isBubbleSizeMeasured = false;
    /**
     * Last uncapped end height worked out by a layout listener.
     */
    private int bubbleEndHeight;

    /**
     * Stores the content so init can replay it, then renders at once if the views already exist.
     */
    public void bind(BubbleContentType bubbleContentType, DailyChallengesDTO dailyChallengesDTO) {
        this.bubbleContentType = bubbleContentType;
        this.dailyChallengesDTO = dailyChallengesDTO;
        if (isAfterViews) {
            setView(bubbleContentType, dailyChallengesDTO);
        }
    }

    /**
     * Swaps the bubble to a notification message and animates to its measured height; unlike bind,
     * nothing is stored when the views are not ready yet.
     */
    public void bindCeo(NotificationDTO notificationDTO) {
        if (isAfterViews) {
            // Read before the content swap, so the animation starts from the bubble's current
            // size.
            int startHeight = bubbleContentContainer.getMeasuredHeight();
            counterContainer.setVisibility(View.GONE);

            if (ceoTextView == null) {
                ceoTextView = SimpleTextView_.build(getContext());
            }
            // The same ceoTextView is reused across calls; the container is only cleared when
            // another view such as a task list is in it.
            if (ceoTextView.getParent() != bubbleContentContainer) {
                bubbleContentContainer.removeAllViews();
                bubbleContentContainer.addView(ceoTextView);

            }
            if (simpleTextViewForHeight == null) {
                simpleTextViewForHeight = SimpleTextView_.build(getContext());
                simpleTextViewContainer.addView(simpleTextViewForHeight);
            }

            ceoTextView.bind(notificationDTO.getMessage(), motivationalController, backPressController, notificationDTO);
            simpleTextViewForHeight.bind(notificationDTO.getMessage(), motivationalController, backPressController, notificationDTO);
            // INVISIBLE keeps it in layout but hidden until the animation start makes it visible
            // at alpha 0.
            ceoTextView.setVisibility(View.INVISIBLE);

            // The hidden copy is laid out first so the bubble can be animated to its measured height
            simpleTextViewForHeight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Until the container has a measured height, the listener stays registered and
                    // checks again on the next layout pass.
                    if (bubbleContentContainer.getMeasuredHeight() > 0) {
                        Log.d("view height in tree: ", String.valueOf(simpleTextViewForHeight.getMeasuredHeight()));
                        // Removed before animating so a call animates only once; each bindCeo call
                        // adds its own listener.
                        XActivity.removeOnGlobalLayoutListener(simpleTextViewForHeight, this);

                        bubbleEndHeight = simpleTextViewForHeight.getInnerContentMeasuredHight() + (int) getResources().getDimension(R.dimen.MotivationalTasksFragment_additional_height);
                        // The end height is the hidden copy's content height plus the fixed extra
                        // space, capped by capHeight.
                        bubbleSizeAnim(startHeight, capHeight(bubbleEndHeight), ceoTextView);
                        // The task container is only shown once the size animation is under way.
                        motivationalTasksContainer.setVisibility(View.VISIBLE);
                    }

                }

            });

        }
    }

    /**
     * Runs the height change and the fade together: each frame writes the animated value into
     * bubbleContentContainer's layout height, and view goes from alpha 0 to 1. For example, with
     * start 120 and end 300, the container grows from 120 to 300 px over 150 ms while view fades
     * in.
     */
    public void bubbleSizeAnim(int startHeight, int endHeight, View view) {
        AnimatorSet mIncreaseSize = new AnimatorSet();

        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);

        ValueAnimator heightAnim = ValueAnimator.ofInt(startHeight, endHeight);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Frames can still arrive after the fragment is detached or after onDestroyView
                // has nulled the container, so those frames are skipped.
                if (isAdded() && null != bubbleContentContainer) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = bubbleContentContainer.getLayoutParams();
                    layoutParams.height = value;
                    bubbleContentContainer.setLayoutParams(layoutParams);
                    bubbleContentContainer.requestLayout();
                }
            }
        });

        mIncreaseSize.playTogether(heightAnim, fade);
        mIncreaseSize.setDuration(ANIM_TIME);
        mIncreaseSize.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (view != null) {
                    // The view is made visible only as the animation starts, and the fade begins
                    // from alpha 0, so it never shows at full opacity before growing.
                    view.setVisibility(View.VISIBLE);
                }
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
        });
        mIncreaseSize.start();
    }

    /**
     * Does nothing until bindCeo has created the notification text view.
     */
    public void enableOkButton() {
        if (ceoTextView != null) {
            ceoTextView.enableOkButton();
        }
    }

    /**
     * Runs after the views are found, so it can size the containers and replay a bind that came
     * before layout.
     */
    @AfterViews
    void init() {
        isAfterViews = true;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        // The integer resource is in tenths of the display width. For example, a value of 8 gives
        // 0.8, and on a 1080 px display both containers become 864 px wide, so the hidden copy
        // wraps text exactly like the visible one.
        double percent = getResources().getInteger(R.integer.Bubble_percent_size) / 10.0;
        bubbleContentContainer.getLayoutParams().width = (int) (displayWidth * percent);

        simpleTextViewContainer.getLayoutParams().width = (int) (displayWidth * percent);
        // Replays content stored by a bind call made before the views existed.
        if (bubbleContentType != null && dailyChallengesDTO != null) {
            bind(bubbleContentType, dailyChallengesDTO);
        }
    }

    /**
     * Only has an effect after a CHALLENGE_ITEMS bind has created taskView.
     */
    public void playAnim() {
        if (taskView != null) {
            taskView.playAnim();
        }
    }

    /**
     * Limits a height to MAX_HEIGHT_PERCENTAGE of UiUtils.getHeight. For example, with 2000 the
     * cap is 800, so 950 becomes 800 and 500 stays 500.
     */
    public int capHeight(int height) {
        return Math.min(height, Math.round(UiUtils.getHeight(getContext()) * MAX_HEIGHT_PERCENTAGE));
    }

    /**
     * Replaces the bubble content for the given type and starts the size animation. It returns
     * early when the fragment has no context, and a type with no case only makes the container
     * visible.
     */
    public void setView(BubbleContentType bubbleContentType, DailyChallengesDTO dailyChallengesDTO) {
        int endHeight;

        if (getContext() == null) {
            return;
        }
        switch (bubbleContentType) {
            case CHALLENGE_ITEMS:

                // Only the task list shows the completed-days counter; both text paths hide it.
                counterContainer.setVisibility(View.VISIBLE);
                completedDaysCounter.setText(getResources().getString(R.string.completed_days_counter, String.valueOf(dailyChallengesDTO.getCompletedDaysCount())));
                // A fixed height for three task rows plus the header and extra space. It is not
                // measured and not capped by capHeight.
                endHeight = (int) (getResources().getDimension(R.dimen.TaskItemView_height) * 3 + getResources().getDimension(R.dimen.TaskView_header_height) + getResources().getDimension(R.dimen.MotivationalTasksFragment_additional_height));

                // A new TaskView is built on every call, so the old content is cleared first.
                bubbleContentContainer.removeAllViews();

                taskView = TaskView_.build(getContext());
                taskView.bind(dailyChallengesDTO.getDailyChallenges(), motivationalController, motivationalTaskInfoController, actionController);
                bubbleContentContainer.addView(taskView);



                // Grows from the container's current measured height; taskView fades in as the
                // height changes.
                bubbleSizeAnim(bubbleContentContainer.getMeasuredHeight(), endHeight, taskView);
                isBubbleSizeMeasured = false;

                break;

            case SIMPLE:
                counterContainer.setVisibility(View.GONE);

                bubbleContentContainer.removeAllViews();

                if (simpleTextViewForHeight == null) {
                    simpleTextViewForHeight = SimpleTextView_.build(getContext());
                    simpleTextViewContainer.addView(simpleTextViewForHeight);
                }

                // A new visible text view is created on each call, while the height copy is
                // reused.
                SimpleTextView simpleTextView = SimpleTextView_.build(getContext());
                // The start message wins over the close message; if both are null, neither view is
                // bound.
                if (dailyChallengesDTO.getStartMessage() != null) {
                    simpleTextView.bind(dailyChallengesDTO.getStartMessage(), motivationalController, backPressController, null);
                    simpleTextViewForHeight.bind(dailyChallengesDTO.getStartMessage(), motivationalController, backPressController, null);

                } else if (dailyChallengesDTO.getCloseMessage() != null) {
                    simpleTextView.bind(dailyChallengesDTO.getCloseMessage(), motivationalController, backPressController, null);
                    simpleTextViewForHeight.bind(dailyChallengesDTO.getCloseMessage(), motivationalController, backPressController, null);
                }
                // Kept invisible so it holds its place in layout until the animation start reveals
                // it.
                simpleTextView.setVisibility(View.INVISIBLE);
                bubbleContentContainer.addView(simpleTextView);

                Log.d("view height: ", String.valueOf(simpleTextView.getMeasuredHeight()));
                // Captured before the new content is laid out, so it is the height the bubble
                // grows from.
                int startHeight = bubbleContentContainer.getMeasuredHeight();

                simpleTextViewForHeight.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Log.d("view height in tree: ", String.valueOf(simpleTextViewForHeight.getMeasuredHeight()));
                                // Waits until the visible text view has been measured, then takes
                                // the content height from the hidden copy.
                                if (simpleTextView.getMeasuredHeight() != 0) {
                                        Log.d("sTextViewForHeight: ", String.valueOf(simpleTextViewForHeight.getInnerContentMeasuredHight()));
                                        XActivity.removeOnGlobalLayoutListener(simpleTextViewForHeight, this);

                                        // For example, a content height of 200 plus an extra of 24
                                        // and a small gap of 8 gives 232, which capHeight may then
                                        // lower.
                                        bubbleEndHeight = simpleTextViewForHeight.getInnerContentMeasuredHight() + (int) getResources().getDimension(R.dimen.MotivationalTasksFragment_additional_height) + (int) getResources().getDimension(R.dimen.gap_small);
                                        bubbleSizeAnim(startHeight, capHeight(bubbleEndHeight), simpleTextView);
                                }
                            }

                        });
                break;
        }
        // Shown right away for both types; in the text path the growth animation starts later,
        // from the layout listener.
        motivationalTasksContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Handed to the TaskView at bind time, so set it before binding challenge items.
     */
    public void setActionController(ActionController controller) {
        actionController = controller;
    }

    /**
     * Handed to every text view at bind time, so set it before bind or bindCeo.
     */
    public void setBackPressController(BubbleBackPressController controller) {
        backPressController = controller;
    }

    /**
     * INVISIBLE hides the bubble but keeps its space in the layout.
     */
    public void setBubbleInvisible() {
        bubble.setVisibility(View.INVISIBLE);

    }

    /**
     * Passed to both text and task views when they are bound.
     */
    public void setMotivationalController(MotivationalController motivationalController) {
        this.motivationalController = motivationalController;
    }

    /**
     * Only the challenge task list receives this controller.
     */
    public void setMotivationalTaskInfoController(MotivationalTaskInfoController motivationalTaskInfoController) {
        this.motivationalTaskInfoController = motivationalTaskInfoController;
    }

}
