/*
 * Lets the user drag a view sideways, or downward when vertical swipe is enabled, fading it as it
 * moves; on release it either slides the view away and collapses its height before calling
 * onDismiss, or animates it back. onTouch keeps per-gesture state from ACTION_DOWN through
 * ACTION_MOVE to ACTION_UP or ACTION_CANCEL. A VelocityTracker is created on ACTION_DOWN only when
 * canDismiss allows it, and while it is null every later event of the gesture is ignored.
 * Dismissal chains the slide-off animation into performDismiss, whose own animation ends by
 * invoking the callback and restoring the view.
 */
package com.application.xeropan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A {@link android.view.View.OnTouchListener} that makes any {@link android.view.View} dismissable when the
 * user swipes (drags her finger) horizontally across the view, or vertically if vertical swipe is enabled.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    private int mSlop;
    /**
     * Sixteen times the system minimum fling speed, in pixels per second, so only fast flicks
     * dismiss without dragging past half the view.
     */
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;

    /**
     * Set on the first ACTION_MOVE whose local Y differs from the down point; it gates the
     * vertical branch and is reset only on ACTION_UP.
     */
    private boolean animYAxis = false;

    // Fixed properties
    private View mView;

    private DismissCallbacks mCallbacks;
    private int mViewWidth = 1; // 1 and not 0 to prevent dividing by zero
    private int mViewHeight = 1; // 1 and not 0 to prevent dividing by zero

    // Transient properties
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mWasMoved;
    private int mSwipingSlop;
    private VelocityTracker mVelocityTracker;
    /**
     * True once the gesture has committed to the vertical branch; on ACTION_UP it selects the
     * half-height threshold and the downward exit animation.
     */
    private boolean mSwipingVertically;
    /**
     * Current drag offsets; a non-zero mTranslationY keeps later moves out of the horizontal
     * branch.
     */
    private float mTranslationX;
    private float mTranslationY;
    private Object mToken;

    private float startY;
    private float startX;
    private boolean verticalSwipeEnabled;
    private boolean moveDirectionInitialized;

    /**
     * The callback interface used by {@link SwipeDismissTouchListener} to inform its client
     * about a successful dismissal of the view for which it was created.
     */
    public interface DismissCallbacks {
        /**
         * Called to determine whether the view can be dismissed.
         */
        boolean canDismiss(Object token);

        /**
         * Called when the user has indicated they she would like to dismiss the view.
         *
         * @param view  The originating {@link android.view.View}.
         * @param token The optional token passed to this object's constructor.
         */
        void onDismiss(View view, Object token);
    }

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given view.
     *
     * @param view     The view to make dismissable.
     * @param token    An optional token/cookie object to be passed through to the callback.
     * @param callback The callback to trigger when the user has indicated that she would like to
     *                 dismiss this view.
     */
    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callback) {
        // Touch slop is the distance a finger must travel before a drag starts; the short
        // animation time is shared by every animation here.
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = view.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        mView = view;
        mToken = token;
        mCallbacks = callback;

        verticalSwipeEnabled = false;
    }

    // Constructor with an option to enable vertical swipe
    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callback, boolean verticalSwipeEnabled) {
        // Same setup as the other constructor, but lets the caller turn on downward dismissal.
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = view.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        mView = view;
        mToken = token;
        mCallbacks = callback;

        this.verticalSwipeEnabled = verticalSwipeEnabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Adds the current horizontal drag offset to the event's local coordinates; the drag
        // deltas below use raw screen coordinates and are unaffected.
        motionEvent.offsetLocation(mTranslationX, 0);

        // Size is read lazily on a touch while the stored width is still below 2, such as the
        // placeholder 1, so it is taken after layout.
        if (mViewWidth < 2) {
            mViewWidth = mView.getWidth();
            mViewHeight = mView.getHeight();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {

                mDownX = motionEvent.getRawX();
                mDownY = motionEvent.getRawY();
                // Without the tracker the rest of this gesture is ignored, so canDismiss returning
                // false disables swiping until the next down.
                if (mCallbacks.canDismiss(mToken)) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(motionEvent);
                }

                startY = motionEvent.getY();
                startX = motionEvent.getX();

                moveDirectionInitialized = false;

                // Returns false so the view still receives the down event for its own press and
                // click handling.
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                mVelocityTracker.addMovement(motionEvent);
                mVelocityTracker.computeCurrentVelocity(1000);

                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());

                boolean canBeDismissed = false;
                boolean shouldBeDismissed = false;
                // A drag beyond half the width, or half the height while swiping vertically,
                // dismisses regardless of speed; with integer division a 400 px wide view needs
                // more than 200 px.
                if (((Math.abs(deltaX) > mViewWidth / 2)
                        || (Math.abs(deltaY) > mViewHeight / 2 && mSwipingVertically)) && mSwiping) {
                    // half the screen width
                    shouldBeDismissed = true;
                    // True means the horizontal exit goes right, matching a rightward drag.
                    canBeDismissed = deltaX > 0;
                } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
                        && absVelocityY < absVelocityX && absVelocityY < absVelocityX && mSwiping) {
                    // dismiss only if flinging in the same direction as dragging
                    shouldBeDismissed = (velocityX < 0) == (deltaX < 0);
                    // Fling case: horizontal speed within the system fling range and above the
                    // vertical speed, in the same direction as the drag; the exit side follows the
                    // sign of the horizontal velocity.
                    canBeDismissed = mVelocityTracker.getXVelocity() > 0;
                }
                if (shouldBeDismissed) {
                    // dismiss
                    if (!mSwipingVertically) {

                        // Slides the view one full width toward the chosen side while fading it
                        // out; performDismiss runs when this animation ends.
                        mView.animate()
                                .translationX(canBeDismissed ? mViewWidth : -mViewWidth)
                                .alpha(0)
                                .setDuration(mAnimationTime)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        performDismiss();
                                    }
                                });

                    } else {
                        // The vertical exit always moves the view down by its full height,
                        // matching the downward-only drag.
                        mView.animate()
                                .translationY(mViewHeight)
                                .alpha(0)
                                .setDuration(mAnimationTime)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        performDismiss();
                                    }
                                });
                    }
                } else if (mSwiping) {
                    // cancel
                    mView.animate()
                            .translationX(0)
                            .translationY(0)
                            .alpha(1)
                            .setDuration(mAnimationTime)
                            .setListener(null);
                }
                // Clears all per-gesture state so the next ACTION_DOWN starts fresh; the tracker
                // is recycled and must not be used again.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTranslationX = 0;
                mTranslationY = 0;
                mDownX = 0;
                mDownY = 0;
                mSwiping = false;
                mSwipingVertically = false;
                animYAxis = false;

                moveDirectionInitialized = false;

                // Consuming the up event on dismissal keeps the view's own handler from treating
                // the gesture as a click.
                if (shouldBeDismissed) {
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }

                // Restores position and opacity, then clears the same state as ACTION_UP except
                // animYAxis.
                mView.animate()
                        .translationX(0)
                        .translationY(0)
                        .alpha(1)
                        .setDuration(mAnimationTime)
                        .setListener(null);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTranslationX = 0;
                mTranslationY = 0;
                mDownX = 0;
                mDownY = 0;
                mSwiping = false;
                mSwipingVertically = false;
                moveDirectionInitialized = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null) {
                    break;
                }

                // A change in local Y on the first move marks the gesture as possibly vertical;
                // otherwise a move that leaves local X unchanged is passed on without updating
                // anything.
                if (startY - motionEvent.getY() != 0 && !moveDirectionInitialized) {
                    animYAxis = true;
                } else {
                    if (startX - motionEvent.getX() == 0) {
                        return false;
                    }
                }

                moveDirectionInitialized = true;

                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;

                // Needs the Y flag, the constructor option, and a vertical delta larger than half
                // the horizontal one.
                if (animYAxis
                        && verticalSwipeEnabled // moving vertically
                        && (Math.abs(deltaY) > Math.abs(deltaX / 2))) {
                    mVelocityTracker.addMovement(motionEvent);
                    // Commits to a vertical swipe once past the touch slop; the parent is told not
                    // to intercept, and the view gets a synthetic ACTION_CANCEL so its own press
                    // handling stops.
                    if (Math.abs(deltaY) > mSlop && Math.abs(deltaX) / 2 < Math.abs(deltaY)) {
                        mSwiping = true;
                        mSwipingVertically = true;
                        mSwipingSlop = (deltaY > 0 ? mSlop : -mSlop);
                        mView.getParent().requestDisallowInterceptTouchEvent(true);

                        // Cancel listview's touch
                        MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                                (motionEvent.getActionIndex()
                                        << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        mView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    if (mSwiping) {
                        mTranslationY = deltaY;
                        // Only downward drags move the view; an upward drag records mTranslationY
                        // but leaves the view in place and does not consume the event.
                        if (deltaY > 0) {
                            mView.setTranslationY(deltaY);
                            // Opacity falls linearly to zero at half the height: for a 200 px tall
                            // view, a 50 px drag gives alpha 0.5.
                            mView.setAlpha(Math.max(0f, Math.min(1f,
                                    1f - 2f * Math.abs(deltaY) / mViewHeight)));
                            return true;
                        }
                    }

                } else if (mTranslationY == 0) {
                    // Horizontal tracking runs only while no vertical drag offset has been
                    // recorded in this gesture.
                    mVelocityTracker.addMovement(motionEvent);
                    // Commits to a horizontal swipe once the drag passes the slop and vertical
                    // movement stays under half the horizontal.
                    if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                        mSwiping = true;
                        mSwipingVertically = false;
                        mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                        mView.getParent().requestDisallowInterceptTouchEvent(true);

                        // Cancel listview's touch
                        MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                                (motionEvent.getActionIndex()
                                        << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        mView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    if (mSwiping) {
                        mTranslationX = deltaX;

                        mView.setTranslationX(deltaX);
                        // Same fade over half the width: on a 400 px wide view, a 100 px drag
                        // gives alpha 0.5.
                        mView.setAlpha(Math.max(0f, Math.min(1f,
                                1f - 2f * Math.abs(deltaX) / mViewWidth)));
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Animates the layout height from the stored height down to 1 pixel, then calls onDismiss and
     * restores alpha, translation and the original height so the view can be shown again.
     */
    public void performDismiss() {
        // Animate the dismissed view's height down and then fire the dismiss callback.

        final ViewGroup.LayoutParams lp = mView.getLayoutParams();

        ValueAnimator animator = ValueAnimator.ofInt(mViewHeight, 1).setDuration(mAnimationTime);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs before the view's properties are reset.
                mCallbacks.onDismiss(mView, mToken);
                // Reset mView properties
                mView.setAlpha(1f);
                mView.setTranslationX(0);
                mView.setTranslationY(0);
                lp.height = mViewHeight;
                mView.setLayoutParams(lp);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated height into the layout params and reapplies them
                // so the parent lays out the shrinking view.
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                mView.setLayoutParams(lp);
            }
        });

        animator.start();
    }
}
