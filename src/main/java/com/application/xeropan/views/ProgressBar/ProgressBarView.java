/*
 * Draws a horizontal lesson progress bar: a row of numbered indicator views with one progress view
 * between each neighbouring pair, all placed by left margin inside root. Finished indicators are
 * packed against the left edge and the rest against the right, so one bar, the one just before
 * indicator actualPosition, is stretched wide while the others keep the gap width. addSteps waits
 * for the next layout pass so that width from onMeasure is known; init then builds the views, and
 * updateStatus colours them and shows root. completeLesson, completeLessonPart, taps, backPosition
 * and nextPosition move actualPosition through animateTo, which slides indicators and resizes bars
 * in one timed AnimatorSet.
 */
package com.application.xeropan.views.ProgressBar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.view_progress_bar)
public class ProgressBarView
        extends LinearLayout {

    /**
     * Duration in milliseconds of every AnimatorSet started by makeAnimation.
     */
    public static final int ANIM_LENGTH = 500;
    /**
     * Index i is indicator i, rebuilt by init; the last entry shows the finish mark instead of a
     * number.
     */
    List<ProgressBarIndicatorView> progressBarIndicatorViews;
    /**
     * Holds stepNumber - 1 bars; bar i sits between indicator i and indicator i + 1.
     */
    List<CurrentProgressView> currentProgressViews;
    @ViewById
    RelativeLayout root;
    /**
     * Number of finished lessons, counted from 1; init sets it to at least 1, and completeLesson
     * may raise it to one past the indicator count.
     */
    private int completed;
    private int indicatorNumber;
    /**
     * Pixel sizes; width comes from onMeasure and gapSize is derived from it in init.
     */
    private int progressBarIndicatorWidth;
    private int gapSize;
    private int width;
    /**
     * Set while an AnimatorSet from makeAnimation runs; taps, backPosition, nextPosition and
     * completeLessonPart do nothing while it is true.
     */
    private boolean isAnimateNow = false;
    private boolean isAnimateOnTouch = false;
    private ProgressChangeListener progressChangeListener;

    public ProgressBarView(Context context) {
        super(context);
    }

    /**
     * Counted from 1: indicators 0 to actualPosition - 1 sit at their left-packed places and bar
     * actualPosition - 1 is the wide one.
     */
    private int actualPosition;

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private RelativeLayout.LayoutParams getIndicatorLayoutParam(int startPosition) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(startPosition, 0, 0, 0);
        return params;
    }

    /**
     * Left margin of indicator i. Example with width 1000, four steps, indicator width 60, gapSize
     * 95 and completed 2: i = 0 gives 95 and i = 1 gives 250 (left-packed, 155 apart), while i = 2
     * gives 1000 - 2 * 155 = 690 and i = 3 gives 845 (right-packed).
     */
    private int getIndicatorStartPosition(int i, int completed) {
        if (completed > i) {
            return gapSize + i * (progressBarIndicatorWidth + gapSize);
        } else {
            return width - (indicatorNumber - i) * (gapSize + progressBarIndicatorWidth);
        }
    }

    /**
     * Uses the same formula as getIndicatorStartPosition; getProgressStartPosition relies on it.
     */
    private int getIndicatorStartPositionMok(int i, int completed) {
        if (completed > i) {
            return gapSize + i * (progressBarIndicatorWidth + gapSize);
        } else {
            return width - (indicatorNumber - i) * (gapSize + progressBarIndicatorWidth);
        }
    }

    /**
     * Free space between indicators i and i + 1 for a given completed count. With the numbers
     * above, bars 0 and 2 get 95 (equal to gapSize) and bar 1, which spans the jump from left to
     * right packing, gets 690 - 250 - 60 = 380.
     */
    private int getProgressSize(int i, int completed) {
        return (getIndicatorStartPosition(i + 1, completed) - getIndicatorStartPosition(i, completed) - progressBarIndicatorWidth);
    }

    /**
     * Only queues the work: init runs on the next global layout, once onMeasure has set width. The
     * listener removes itself first so it runs once; if the observer is not alive nothing is built
     * and the callback never fires. partNumbers needs at least stepNumber - 1 entries.
     */
    public void addSteps(final int stepNumber, final List<Integer> partNumbers, final int completedLesson, final int completedPart, final boolean forLoading, final ProgressBarLoadedCallBack progressBarLoadedCallBack) {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    XActivity.removeOnGlobalLayoutListener(ProgressBarView.this, this);
                    init(stepNumber, partNumbers, completedLesson, completedPart, forLoading, progressBarLoadedCallBack);
                }
            });
        }

    }

    /**
     * Bars get a fixed pixel width and are centred vertically in root.
     */
    private RelativeLayout.LayoutParams getProgressLayoutParam(int startPosition, int size) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(startPosition, 0, 0, 0);
        return params;
    }

    /**
     * Wide and narrow bar widths seen by init, used as animation start values. init does not reset
     * them, only clear does, so values from an earlier init carry over unless clear runs first.
     */
    int bigProgressSize = 0;
    int smallProgressSize = 0;

    private void init(int stepNumber, List<Integer> partNumbers, int completedLesson, int completedPart, boolean forLoading, ProgressBarLoadedCallBack progressBarLoadedCallBack) {
        // Hidden until updateStatus shows it, so the rebuild is not seen; old children are dropped
        // so repeated init calls start fresh.
        root.setVisibility(INVISIBLE);
        root.removeAllViews();
        // A count below 1 is treated as 1. actualPosition is clamped to 1 through stepNumber - 1
        // because there are only stepNumber - 1 bars; for example completedLesson 4 with 4 steps
        // gives actualPosition 3.
        if (completedLesson < 1) {
            completed = 1;
            actualPosition = 1;
        } else {
            completed = completedLesson;
            actualPosition = Math.max(1, Math.min(completedLesson, stepNumber - 1));
        }
        // Avoids division by zero in gapSize; this comes after the clamp above, which already
        // yields 1 for zero steps.
        if (stepNumber == 0) {
            stepNumber = 1;
        }

        this.progressBarIndicatorViews = new ArrayList<>();
        this.currentProgressViews = new ArrayList<>();
        progressBarIndicatorWidth = (int) getResources().getDimension(R.dimen._22sdp);
        // Half the space each step's slot leaves after its indicator: width 1000, 4 steps and
        // indicator 60 give (250 - 60) / 2 = 95.
        gapSize = (((width) / stepNumber) - progressBarIndicatorWidth) / 2;
        indicatorNumber = stepNumber;
        for (int i = 0; i < stepNumber; i++) {
            ProgressBarIndicatorView progressBarIndicatorView;
            progressBarIndicatorView = ProgressBarIndicatorView_.build(getContext());
            int startPosition = getIndicatorStartPosition(i, completed);
            // Added before its params are set, so the RelativeLayout params with the margin
            // replace whatever addView gave it.
            root.addView(progressBarIndicatorView);
            progressBarIndicatorView.setLayoutParams(getIndicatorLayoutParam(startPosition));
            progressBarIndicatorViews.add(progressBarIndicatorView);
            final int viewNumber = i;
            progressBarIndicatorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an unfinished indicator goes back to the current lesson; a tap on a
                    // finished one moves to the position whose wide bar follows it, or to the last
                    // position for the finish indicator. For example with completed 2, tapping
                    // index 3 calls animateTo(2) and tapping index 0 calls animateTo(1).
                    if (!isAnimateNow && isAnimateOnTouch) {
                        if (completed < viewNumber + 1) {
                            animateTo(completed, true);
                        } else {
                            if (viewNumber == indicatorNumber - 1)
                                animateTo(viewNumber, true);
                            else
                                animateTo(viewNumber + 1, true);
                        }
                    }
                }
            });
            if (i < stepNumber - 1) {
                int size = getProgressSize(i, completed);
                // The first size seeds bigProgressSize; later sizes raise it or, when smaller,
                // raise smallProgressSize.
                if (bigProgressSize == 0 && smallProgressSize == 0)
                    bigProgressSize = size;
                else if (size >= bigProgressSize)
                    bigProgressSize = size;
                else if (size >= smallProgressSize)
                    smallProgressSize = size;
                startPosition = getProgressStartPosition(i, completed);
                CurrentProgressView currentProgressView = CurrentProgressView_.build(getContext());
                // Bars before the current lesson are filled, the current lesson's bar is set to
                // completedPart, and later bars keep their start value.
                currentProgressView.setMax(partNumbers.get(i));
                if (i + 1 < completed) {
                    currentProgressView.max();
                } else if (i + 1 == completed) {
                    currentProgressView.toCompleted(completedPart);
                }
                currentProgressView.refresh();
                root.addView(currentProgressView);
                currentProgressView.setLayoutParams(getProgressLayoutParam(startPosition, size));
                this.currentProgressViews.add(currentProgressView);
            }
        }
        // Passes forLoading and the callback on, so the callback fires only after root is made
        // visible.
        updateStatus(forLoading, progressBarLoadedCallBack);
    }

    private int getProgressStartPosition(int i, int completed) {
        // Bars start just after the right edge of the indicator to their left.
        return getIndicatorStartPositionMok(i, completed) + progressBarIndicatorWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured spec size is kept for init, so init must run after a measure pass, which
        // addSteps arranges.
        width = MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * Resets counters, flags and bar sizes but keeps the existing views and lists; a later
     * addSteps rebuilds them.
     */
    public void clear() {
        completed = 0;
        actualPosition = 0;
        indicatorNumber = 0;
        isAnimateNow = false;
        isAnimateOnTouch = false;
        bigProgressSize = 0;
        smallProgressSize = 0;
    }

    public void completeLesson() {
        // Before the last bar, finishing a lesson also slides the view one position forward. From
        // size - 1 on it only recolours, up to one past the indicator count: with four indicators,
        // 2 to 3 animates, 3 to 4 and 4 to 5 only recolour, and after that nothing changes.
        if (completed < progressBarIndicatorViews.size() - 1) {
            completed++;
            nextPosition();
            // Runs at once, so colours change before the slide ends; makeAnimation calls it again
            // at the end.
            updateStatus();
        } else if (completed <= progressBarIndicatorViews.size()) {
            completed++;
            updateStatus();
        }
    }

    public void completeLessonPart() {
        // Only advances when the view shows the current lesson and no slide is running; a true
        // result from next on that bar finishes the lesson.
        if (actualPosition == completed && !isAnimateNow) {
            if (currentProgressViews.get(actualPosition - 1).next()) {
                completeLesson();
            }
        }
    }

    public int getWordCardsPosition() {
        // Reads the first bar only, so init must have run with at least two steps.
        return currentProgressViews.get(0).getPercent();
    }

    @UiThread
    public void makeAnimation(int toWhichPosition, List<Animator> objectAnimatorList) {
        final AnimatorSet animatorSet = new AnimatorSet();
        // Every animator from animateTo runs at once on a linear clock, so all indicators and bars
        // move together for ANIM_LENGTH ms.
        animatorSet.playTogether(objectAnimatorList);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(ANIM_LENGTH);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimateNow = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Recolours with forLoading false and no callback, then lets taps and moves
                // through again.
                updateStatus();
                isAnimateNow = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    @UiThread
    public void updateStatus() {
        updateStatus(false);
    }

    private void updateStatus(boolean forLoading) {
        updateStatus(forLoading, null);
    }

    @UiThread
    public void updateStatus(boolean forLoading, ProgressBarLoadedCallBack progressBarLoadedCallBack) {
        // Indicators before index completed are blue and the rest grey; with forLoading set all
        // are grey. Example: completed 2 of 4 colours indicators 1 and 2 blue, 3 grey and the
        // finish mark grey, which turns blue once completed reaches 4.
        for (int i = 0; i < progressBarIndicatorViews.size(); i++) {
            if (i == progressBarIndicatorViews.size() - 1) {
                Log.d("PROGRESSION", "i => " + i + " completed => " + completed);
                if (forLoading) {
                    progressBarIndicatorViews.get(i).setFinish(ProgressBarIndicatorView.HexaColor.GREY);
                } else {                    if (i < completed) {
                        progressBarIndicatorViews.get(i).setFinish(ProgressBarIndicatorView.HexaColor.BLUE);
                    } else {
                        progressBarIndicatorViews.get(i).setFinish(ProgressBarIndicatorView.HexaColor.GREY);
                    }
                }

            } else {
                if (forLoading) {
                    progressBarIndicatorViews.get(i).setText(String.valueOf(i + 1), ProgressBarIndicatorView.HexaColor.GREY);
                } else {
                    if (i == completed - 1) {
                        progressBarIndicatorViews.get(i).setText(String.valueOf(i + 1), ProgressBarIndicatorView.HexaColor.BLUE);
                    } else if (i < completed) {
                        progressBarIndicatorViews.get(i).setText(String.valueOf(i + 1), ProgressBarIndicatorView.HexaColor.BLUE);
                    } else {
                        progressBarIndicatorViews.get(i).setText(String.valueOf(i + 1), ProgressBarIndicatorView.HexaColor.GREY);
                    }
                }
            }
        }
        // Shows the content that init hid; the callback, if any, runs after that.
        root.setVisibility(VISIBLE);
        if (progressBarLoadedCallBack != null) progressBarLoadedCallBack.progressBarLoaded();
    }

    public void backPosition() {
        // animateTo skips backward moves from position 1, so this never goes below 1.
        if (!isAnimateNow)
            animateTo(actualPosition - 1, false);
    }

    public void nextPosition() {
        // animateTo skips the forward move unless actualPosition is below both the last bar index
        // and completed.
        if (!isAnimateNow)
            animateTo(actualPosition + 1, false);
    }

    /**
     * With notify set, the listener gets position before any check, even if no slide follows. min
     * and max order the two positions so the loop runs once per step between them; an equal
     * position runs no loop and starts nothing.
     */
    public void animateTo(int position, boolean notify) {
        if (notify && progressChangeListener != null)
            progressChangeListener.progressChange(position);
        List<Animator> objectAnimatorList = new ArrayList<>();
        int min;
        int max;
        if (actualPosition - position > position - actualPosition) {
            min = position;
            max = actualPosition;
        } else {
            max = position;
            min = actualPosition;
        }

        // Forward: each step narrows bar actualPosition - 1, widens bar actualPosition and slides
        // indicator actualPosition to its left-packed place, then advances; the guard is checked
        // once, before the loop. Example with width 1000, four steps, completed 3 and
        // actualPosition 2: bar 1 narrows to 95, bar 2 widens to 380 and indicator 2 goes to x
        // 405.
        if (actualPosition - position < 0) {
            if (actualPosition < progressBarIndicatorViews.size() - 1 && actualPosition < completed) {
                for (int i = min; i < max; i++) {
                    objectAnimatorList.addAll(animateProgressView(Direction.LEFT, actualPosition - 1, false).getChildAnimations());
                    objectAnimatorList.addAll(animateProgressView(Direction.LEFT, actualPosition, true).getChildAnimations());
                    objectAnimatorList.add(animateProgressIndicator(Direction.LEFT, actualPosition));
                    actualPosition++;
                }
                makeAnimation(position, objectAnimatorList);
            }
        } else {
            // Backward, only from position 2 or above: each step first decreases actualPosition,
            // then widens bar actualPosition - 1, narrows bar actualPosition and slides indicator
            // actualPosition to its right-packed place. From 3 to 2 with the same numbers, bar 1
            // widens to 380 at margin 310, bar 2 narrows to 95 at margin 750, and indicator 2 goes
            // to x 690.
            if (actualPosition - position > 0 && actualPosition > 1) {
                for (int i = min; i < max; i++) {
                    actualPosition--;
                    objectAnimatorList.addAll(animateProgressView(Direction.RIGHT, actualPosition - 1, true)
                            .getChildAnimations()
                    );
                    objectAnimatorList.addAll(animateProgressView(Direction.RIGHT, actualPosition, false)
                            .getChildAnimations()
                    );
                    objectAnimatorList.add(animateProgressIndicator(Direction.RIGHT,
                            actualPosition)
                    );
                }
                makeAnimation(position, objectAnimatorList);
            }
        }

    }


    /**
     * Animates the x property rather than the margin, targeting the place indicator position has
     * when position + 1 lessons are done (LEFT, left-packed) or position - 1 (RIGHT,
     * right-packed).
     */
    public ObjectAnimator animateProgressIndicator(Direction direction,
                                                   int position) {
        float small;
        if (direction == Direction.LEFT)
            small = getIndicatorStartPosition(position, position + 1);
        else
            small = getIndicatorStartPosition(position, position - 1);
        return ObjectAnimator.ofFloat(progressBarIndicatorViews.get(position), "x", small);
    }

    /**
     * Builds width and margin animators for bar position without starting them. makeSmall true
     * animates from smallProgressSize up to the wide size the bar has as the current one and moves
     * its margin to the left-packed place; makeSmall false animates from bigProgressSize down to
     * getProgressSize(position, position), the gap width.
     */
    public AnimatorSet animateProgressView(Direction direction,
                                           final int position, final boolean makeSmall) {
        AnimatorSet animatorSet = new AnimatorSet();
        currentProgressViews.get(position).setPivotY(0.5f);
        currentProgressViews.get(position).setPivotX(0f);
        if (direction == Direction.LEFT) {
            if (makeSmall) {
                ValueAnimator positionAnimator = ValueAnimator.ofInt(smallProgressSize,
                        getProgressSize(position, position + 1)
                );
                positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = currentProgressViews.get(position).getLayoutParams();
                        // Ignores values below the current width so the bar only grows; early
                        // frames near smallProgressSize do not shrink it.
                        if (layoutParams.width < value) {
                            layoutParams.width = value;
                            currentProgressViews.get(position).setLayoutParams(layoutParams);
                        }
                    }
                });

                // Starts from the bar's current left edge and ends just right of indicator
                // position at its left-packed place.
                ValueAnimator marginAnimator = ValueAnimator.ofInt(
                        currentProgressViews.get(position).getLeft(), getProgressStartPosition(position, position + 1)
                );
                marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentProgressViews.get(position).getLayoutParams();
                        layoutParams.leftMargin = value;
                        currentProgressViews.get(position).setLayoutParams(layoutParams);
                    }
                });
                animatorSet.playTogether(
                        positionAnimator,
                        marginAnimator
                );
            } else {
                final ValueAnimator widthAnimator = ValueAnimator.ofInt(bigProgressSize,
                        getProgressSize(position, position)
                );
                widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = currentProgressViews.get(position).getLayoutParams();
                        // Ignores values above the current width so the bar only shrinks; in the
                        // LEFT direction its margin stays put.
                        if (layoutParams.width > value) {
                            layoutParams.width = value;
                            currentProgressViews.get(position).setLayoutParams(layoutParams);
                        }
                    }
                });
                currentProgressViews.get(position).setPivotY(0.5f);
                currentProgressViews.get(position).setPivotX(0f);
                animatorSet.playTogether(widthAnimator);
            }
        } else {
            if (makeSmall) {
                final ValueAnimator widthAnimator = ValueAnimator.ofInt(smallProgressSize,
                        getProgressSize(position, position + 1)
                );
                widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = currentProgressViews.get(position).getLayoutParams();
                        if (layoutParams.width < value) {
                            layoutParams.width = value;
                            currentProgressViews.get(position).setLayoutParams(layoutParams);
                        }
                    }
                });

                ValueAnimator marginAnimator = ValueAnimator.ofInt(
                        currentProgressViews.get(position).getLeft(), getProgressStartPosition(position, position + 1)
                );
                marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentProgressViews.get(position).getLayoutParams();
                        layoutParams.leftMargin = value;
                        currentProgressViews.get(position).setLayoutParams(layoutParams);
                    }
                });
                currentProgressViews.get(position).setPivotY(0.5f);
                currentProgressViews.get(position).setPivotX(0f);
                animatorSet.playTogether(
                        widthAnimator,
                        marginAnimator
                );
            } else {
                final ValueAnimator widthAnimator = ValueAnimator.ofInt(bigProgressSize,
                        getProgressSize(position, position)
                );
                widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = currentProgressViews.get(position).getLayoutParams();
                        if (layoutParams.width > value) {
                            layoutParams.width = value;
                            currentProgressViews.get(position).setLayoutParams(layoutParams);
                        }
                    }
                });
                // Going back, the narrowing bar also moves to its right-packed start, since the
                // indicator to its left now sits on the right.
                ValueAnimator marginAnimator = ValueAnimator.ofInt(
                        currentProgressViews.get(position).getLeft(), getProgressStartPosition(position, position)
                );
                marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentProgressViews.get(position).getLayoutParams();
                        layoutParams.leftMargin = value;
                        currentProgressViews.get(position).setLayoutParams(layoutParams);
                    }
                });
                currentProgressViews.get(position).setPivotY(0.5f);
                currentProgressViews.get(position).setPivotX(0f);
                animatorSet.playTogether(
                        widthAnimator, marginAnimator
                );
            }
        }
        return animatorSet;
    }

    public boolean isAnimateOnTouch() {
        return isAnimateOnTouch;
    }

    /**
     * Taps on indicators call animateTo only when this is true.
     */
    public void setIsAnimateOnTouch(boolean isAnimateOnTouch) {
        this.isAnimateOnTouch = isAnimateOnTouch;
    }

    /**
     * Receives the target position of tap-started moves before the slide starts; backPosition and
     * nextPosition do not notify.
     */
    public void setProgressChangeListener(ProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }

    enum Direction {
        LEFT, RIGHT;
    }

    /**
     * Called from the updateStatus that ends init, after root is shown.
     */
    public interface ProgressBarLoadedCallBack {
        public void progressBarLoaded();
    }

    public interface ProgressChangeListener {
        public void progressChange(int position);
    }
}
