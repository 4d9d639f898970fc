/*
 * Static helpers that build and start Android property animations on views. Most methods ignore a
 * null view, use 300 ms unless given a duration, and call an optional OnAnimationEndListener when
 * the animator ends. Fades also manage visibility: a fade-in makes the view VISIBLE when it
 * starts, and a fade-out sets GONE when it ends. push, pushReplace and the build methods return
 * animators that are not yet started, and the rest start their own.
 */
package com.application.xeropan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.core.NavigationHandler;

/**
 * The app's small view animations: fades, slides between steps, image swaps and colour changes.
 */
public class AnimationHelper {

    /**
     * Animator durations are in milliseconds, so this is 300 ms wherever no duration is passed.
     */
    private static final long DEFAULT_DURATION = 300;
    /**
     * Blow animations scale between 1 and this value, i.e. up to 15% larger than normal.
     */
    private static final float BLOW_SCALE = 1.15f;

    /**
     * Called when an animation has ended.
     */
    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private AnimationHelper() {
    }

    /**
     * Wraps a listener that may be null, so every caller can attach it unconditionally.
     */
    private static Animator.AnimatorListener endListener(final OnAnimationEndListener listener) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        };
    }

    // region fades

    public static ObjectAnimator buildAlphaFadeInAnimation(View view, long duration) {
        // Always starts from fully transparent, so a view that is already showing first jumps to
        // invisible and then fades back.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set when the animation starts, not when it is built, so a delayed
                // or sequenced fade does not show the view early.
                view.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    public static ObjectAnimator buildAlphaFadeOutAnimation(View view, long duration) {
        // Starts from the current alpha, so a half-faded view continues without a jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the animator is cancelled, so a cancelled fade-out
                // still leaves the view GONE.
                view.setVisibility(View.GONE);
            }
        });
        return animator;
    }

    /**
     * The shorter overloads fill in 300 ms and a null listener and all end in the four-argument
     * version.
     */
    public static void alphaFadeInAnimation(View view) {
        alphaFadeInAnimation(view, DEFAULT_DURATION, null);
    }

    public static void alphaFadeInAnimation(View view, long duration) {
        alphaFadeInAnimation(view, duration, null);
    }

    public static void alphaFadeInAnimation(View view, OnAnimationEndListener listener) {
        alphaFadeInAnimation(view, DEFAULT_DURATION, listener);
    }

    /**
     * Shows the view and fades it in from transparent.
     */
    public static void alphaFadeInAnimation(View view, long duration, OnAnimationEndListener listener) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = buildAlphaFadeInAnimation(view, duration);
        animator.addListener(endListener(listener));
        animator.start();
    }

    public static void alphaFadeOutAnimation(View view) {
        alphaFadeOutAnimation(view, DEFAULT_DURATION, null);
    }

    public static void alphaFadeOutAnimation(View view, long duration) {
        alphaFadeOutAnimation(view, duration, null);
    }

    public static void alphaFadeOutAnimation(View view, OnAnimationEndListener listener) {
        alphaFadeOutAnimation(view, DEFAULT_DURATION, listener);
    }

    /**
     * Fades the view out and then hides it (GONE).
     */
    public static void alphaFadeOutAnimation(View view, long duration, OnAnimationEndListener listener) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = buildAlphaFadeOutAnimation(view, duration);
        animator.addListener(endListener(listener));
        animator.start();
    }

    public static void alphaFadeInWithBlowAnimation(View view, long duration) {
        alphaFadeInWithBlowAnimation(view, duration, null);
    }

    /**
     * Fades in while growing from a bigger size back to normal.
     */
    public static void alphaFadeInWithBlowAnimation(View view, long duration, OnAnimationEndListener listener) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Scale starts at 1.15 and settles to 1 while alpha rises from 0 to 1.
        set.playTogether(buildAlphaFadeInAnimation(view, duration),
                ObjectAnimator.ofFloat(view, View.SCALE_X, BLOW_SCALE, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, BLOW_SCALE, 1f));
        // The set's duration is applied to all three children, so they finish together.
        set.setDuration(duration);
        set.addListener(endListener(listener));
        set.start();
    }

    public static void alphaFadeOutWithBlowAnimation(View view, long duration) {
        alphaFadeOutWithBlowAnimation(view, duration, null);
    }

    /**
     * Fades out while growing, then hides the view and restores its size.
     */
    public static void alphaFadeOutWithBlowAnimation(View view, long duration, OnAnimationEndListener listener) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(buildAlphaFadeOutAnimation(view, duration),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, BLOW_SCALE),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, BLOW_SCALE));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Scale is reset to 1 after the view is hidden, so a later plain fade-in, which
                // does not touch scale, shows it at normal size.
                view.setScaleX(1f);
                view.setScaleY(1f);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        set.start();
    }

    /**
     * Fades the first view out and the second in.
     */
    public static void crossfade(View from, View to) {
        // Both fades start together and last 300 ms; a null view on either side is skipped by the
        // fade methods.
        alphaFadeOutAnimation(from, DEFAULT_DURATION);
        alphaFadeInAnimation(to, DEFAULT_DURATION);
    }

    // endregion

    // region sizes and moves

    public static void expandViewWithFadeIn(View view, int height) {
        // Height in pixels runs from 0 to the given value alongside the fade, and the view keeps
        // that fixed height afterwards rather than wrapping its content.
        resizeHeight(view, 0, height);
        alphaFadeInAnimation(view, DEFAULT_DURATION);
    }

    public static void collapseViewWithFadeOut(View view, int height) {
        // Ends at height 0 and GONE; the height is not remembered, so expanding again needs it
        // passed in.
        resizeHeight(view, height, 0);
        alphaFadeOutAnimation(view, DEFAULT_DURATION);
    }

    private static void resizeHeight(View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DEFAULT_DURATION);
        // Each frame writes the animated height into the layout params and sets them back, which
        // requests a new layout; a view without params is skipped.
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }

    public static void rotate(View view, float angle, long duration) {
        if (view != null) {
            // The angle is an absolute rotation, so rotating to 90 twice turns the view only once.
            view.animate().rotation(angle).setDuration(duration).start();
        }
    }

    /**
     * Slides the step into place (from where it is parked) and brings it back to full opacity.
     */
    public static void setForwardNavigationAnimation(View view, long duration, NavigationHandler.Executor executor) {
        // Two separate animations run: an ObjectAnimator on translationX, whose end calls the
        // executor, and a property animation on alpha that starts by itself without start().
        slide(view, duration, 0, executor);
        if (view != null) {
            view.animate().alpha(1f).setDuration(duration);
        }
    }

    /**
     * Slides the step out to the given horizontal offset.
     */
    public static void setBackNavigationAnimation(View view, long duration, float toX, NavigationHandler.Executor executor) {
        slide(view, duration, toX, executor);
    }

    private static void slide(View view, long duration, float toX, NavigationHandler.Executor executor) {
        if (view == null) {
            return;
        }
        // Starting from the current translation lets an interrupted slide continue from where the
        // view is; the executor's onEnd also runs on cancel.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX(), toX);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (executor != null) {
                    executor.onEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * Slides the title out by the offset, swaps the text, and slides it back from the other side.
     */
    public static void setUxButtonTitleSlideAnimation(TextView title, String text, float toXDelta, long duration) {
        if (title == null) {
            return;
        }
        // Each half takes duration / 2, e.g. 400 ms gives 200 ms out and 200 ms back. With
        // toXDelta 100, the title moves to 100 while fading, gets its new text, jumps to -100 and
        // slides to 0. If the first half is cancelled, the end action does not run.
        title.animate().translationX(toXDelta).alpha(0f).setDuration(duration / 2).withEndAction(() -> {
            title.setText(text);
            title.setTranslationX(-toXDelta);
            title.animate().translationX(0f).alpha(1f).setDuration(duration / 2).start();
        }).start();
    }

    // endregion

    // region images and colours

    /**
     * A short press: the view shrinks a little and comes back.
     */
    public static Animator push(View view) {
        AnimatorSet set = new AnimatorSet();
        // Keyframes 1, 0.9 and 1 over 200 ms shrink the view by 10% and back; the caller must
        // start the animator.
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.9f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.9f, 1f));
        set.setDuration(200);
        return set;
    }

    /**
     * Shrinks the image away, swaps in the bitmap and grows it back (not started).
     */
    public static AnimatorSet pushReplace(ImageView view, Bitmap bitmap) {
        AnimatorSet shrink = new AnimatorSet();
        shrink.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0f));
        shrink.setDuration(250);
        shrink.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The bitmap is swapped while the view is at scale 0, between the 250 ms shrink
                // and the 150 ms grow, so the whole set lasts 400 ms.
                view.setImageBitmap(bitmap);
            }
        });
        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f));
        grow.setDuration(150);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(shrink, grow);
        return set;
    }

    public static void imageChangeAnimationWithScale(ImageView view, int drawableRes, long duration) {
        // The pivot is the horizontal centre, e.g. a view 120 px wide gives 60; the width is 0
        // before the view has been laid out.
        replaceImageWithScale(view, drawableRes, duration, view.getWidth() / 2f);
    }

    /**
     * Scales the image down around the pivot, swaps the drawable and scales it back up.
     */
    public static void replaceImageWithScale(ImageView view, int drawableRes, long duration, float pivotX) {
        if (view == null) {
            return;
        }
        // The pivot stays set after the animation and only X is changed; each half takes the full
        // duration, so the swap lasts twice the duration.
        view.setPivotX(pivotX);
        view.animate().scaleX(0f).scaleY(0f).setDuration(duration).withEndAction(() -> {
            view.setImageResource(drawableRes);
            view.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
        }).start();
    }

    public static void drawableChangeAnim(View view, Drawable drawable) {
        drawableChangeAnim(view, drawable, DEFAULT_DURATION);
    }

    /**
     * Cross-fades the background (or, for an image view that shows an image, the image) to the
     * drawable.
     */
    public static void drawableChangeAnim(View view, Drawable drawable, long duration) {
        if (view == null || drawable == null) {
            return;
        }
        // An ImageView without an image is treated like any other view, so its background changes
        // instead.
        boolean image = view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        Drawable current = image ? ((ImageView) view).getDrawable() : view.getBackground();
        // With nothing to fade from, the new drawable is set directly, without animation.
        if (current == null) {
            if (image) {
                ((ImageView) view).setImageDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
            return;
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{current, drawable});
        // Cross-fading makes the old drawable fade out while the new one fades in, instead of the
        // new one being drawn over the old.
        transition.setCrossFadeEnabled(true);
        if (image) {
            ((ImageView) view).setImageDrawable(transition);
        } else {
            view.setBackground(transition);
        }
        // The TransitionDrawable stays on the view afterwards, holding both layers; the duration
        // is cast to int milliseconds.
        transition.startTransition((int) duration);
    }

    /**
     * Animates a colour from one value to another; the listener applies it.
     */
    public static ValueAnimator RGBAnimation(int from, int to, long duration, ValueAnimator.AnimatorUpdateListener listener) {
        // ArgbEvaluator interpolates alpha, red, green and blue separately from from to to; the
        // animator is started here and returned so the caller can cancel it.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(listener);
        animator.start();
        return animator;
    }

    // endregion
}
