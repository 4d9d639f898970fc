/*
 * Shadows ValueAnimator so that an animator set to repeat forever from code in the
 * com.facebook.shimmer package counts as started from its first onAnimationStart until cancel.
 * setRepeatCount finds such callers by walking the current stack and registers a listener that
 * sets the running flag. isStarted ORs that flag with the real result, and cancel clears the flag
 * before running the real cancel. Animators set up by any other caller keep Robolectric's usual
 * behaviour.
 */
package com.application.xeropan;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Arrays;

/**
 * Robolectric plays an endless animator out at once (two rounds); the loading shimmer's (Facebook
 * Shimmer) stays started, as on a phone, until it is cancelled (stopShimmer). Registered in
 * robolectric.properties.
 */
@Implements(ValueAnimator.class)
public class EndlessShimmer extends ShadowValueAnimator {

    @RealObject
    private ValueAnimator animator;
    /**
     * Kept per shadowed animator. It is set only by the listener and cleared only by cancel.
     */
    private boolean running;

    @Implementation
    @Override
    protected void setRepeatCount(int count) {
        super.setRepeatCount(count);
        // Both tests must hold: an INFINITE repeat count and a shimmer frame on the stack. A
        // finite count or a caller outside that package adds no listener.
        if (count == ValueAnimator.INFINITE && Arrays.stream(new Throwable().getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith("com.facebook.shimmer."))) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    running = true;
                }
            });
        }
    }

    @Implementation
    protected void cancel() {
        running = false;
        // The @Direct reflector calls ValueAnimator's own cancel, bypassing this shadow, so it
        // does not call back into this method.
        reflector(Real.class, animator).cancel();
    }

    @Implementation
    protected boolean isStarted() {
        // After Robolectric has played both rounds, the real isStarted is false, but running keeps
        // this true until cancel.
        return running || reflector(Real.class, animator).isStarted();
    }

    @ForType(ValueAnimator.class)
    interface Real {
        @Direct
        void cancel();

        @Direct
        boolean isStarted();
    }
}
