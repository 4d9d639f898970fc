/*
 * Builds a set of scaled confetti bitmaps from drawable resources and starts a one-off confetti
 * animation inside a given container. The animation is either a burst from one point or a shower
 * falling from just above the top edge. The short overload picks a default origin and passes it to
 * the full overload. The full overload decodes the bitmaps on every call, wraps them in a
 * generator that picks one at random for each piece, configures a manager for the chosen type and
 * starts it.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.application.xeropan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import com.github.jinatonic.confetti.ConfettoGenerator;

import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;

public class ConfettiHelper {

    public enum ConfettiEmissionType {
        EXPLOSION,
        RAINING
    }

    /**
     * Decodes each of the ten drawables and scales it to a square whose side is the confetti_size
     * dimension truncated to int. Nothing is cached, so each animation repeats this decoding work.
     */
    private static List<Bitmap> constructBitmapsForConfetti(Context context) {
        List<Bitmap> bitmaps = new ArrayList<>();
        List<Integer> drawableConfettis = Arrays.asList(
                R.drawable.confetti_01,
                R.drawable.confetti_02,
                R.drawable.confetti_03,
                R.drawable.confetti_04,
                R.drawable.confetti_05,
                R.drawable.confetti_06,
                R.drawable.confetti_07,
                R.drawable.confetti_08,
                R.drawable.confetti_09,
                R.drawable.confetti_10
        );

        for (Integer drawableId : drawableConfettis) {
            // Passing true for the filter flag smooths the bitmap while it is scaled.
            bitmaps.add(
                    Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), drawableId),
                            (int) context.getResources().getDimension(R.dimen.confetti_size),
                            (int) context.getResources().getDimension(R.dimen.confetti_size),
                            true)
            );
        }
        return bitmaps;
    }

    /**
     * The default origin is the horizontal centre, 40% of the way down. For example, a 1080x1920
     * container gives (540, 768). The container must already be laid out, because before layout
     * its width and height are 0 and the origin becomes (0, 0).
     */
    public static void initiateConfettiExplosion(ViewGroup containerView, Context context, ConfettiEmissionType type) {
        initiateConfettiExplosion(containerView, context, containerView.getWidth() / 2, (int)(containerView.getHeight() * 0.4), type);
    }

    public static void initiateConfettiExplosion(final ViewGroup containerView, final Context context, final int xPosition, final int yPosition, final ConfettiEmissionType type) {
        // numConfetti is 10, one per drawable. It serves as the random bound below and as the
        // initial piece count for EXPLOSION.
        final List<Bitmap> allPossibleConfetti = constructBitmapsForConfetti(context);
        final int numConfetti = allPossibleConfetti.size();

        ConfettoGenerator confettiGenerator = new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                // nextInt(numConfetti) yields 0 to 9, so every draw is a valid index into the
                // bitmap list.
                Bitmap bitmap = allPossibleConfetti.get(random.nextInt(numConfetti));
                return new BitmapConfetto(bitmap);
            }
        };

        // Stays null only if no case below assigns it, which is why it is checked before
        // animate().
        com.github.jinatonic.confetti.ConfettiManager confettiManager = null;
        // Both velocities are resource dimensions converted to pixel offsets, so their speed
        // scales with screen density.
        int verySlowVelocity = context.getResources().getDimensionPixelOffset(R.dimen.default_velocity_slow);
        int slowVelocity = context.getResources().getDimensionPixelOffset(R.dimen.default_velocity_normal);

        switch (type) {
            case RAINING:
                // Emits from a line just above the top edge of the container
                com.github.jinatonic.confetti.ConfettiSource confettiSource = new com.github.jinatonic.confetti.ConfettiSource( 0, -(int)context.getResources().getDimension(R.dimen.default_confetti_size), containerView.getWidth(), -(int)context.getResources().getDimension(R.dimen.default_confetti_size));

                // The source line spans the container's width, so a zero width before layout
                // squeezes the whole shower into one point.
                confettiManager = new com.github.jinatonic.confetti.ConfettiManager(context, confettiGenerator, confettiSource, containerView)
                        .setVelocityX(0, verySlowVelocity)
                        .setVelocityY(slowVelocity, verySlowVelocity)
                        .setInitialRotation(180, 180)
                        .setRotationalVelocity(360, 180)
                        .setTargetRotationalVelocity(360)
                        .setRotationalAcceleration(30)
                        .setEmissionDuration(1500)
                        .setEmissionRate(10);
                break;

            // No pieces are emitted over time, because duration and rate are 0. Instead, all
            // numConfetti pieces are created at once through setNumInitialCount and spread out
            // from (xPosition, yPosition).
            case EXPLOSION:
                confettiGenerator.generateConfetto(new Random());
                // Emits from a single point
                confettiManager = new com.github.jinatonic.confetti.ConfettiManager(context, confettiGenerator, new com.github.jinatonic.confetti.ConfettiSource(xPosition, yPosition), containerView)
                        .setVelocityX(0, slowVelocity)
                        .setVelocityY(0, slowVelocity)
                        .setRotationalVelocity(80, 40)
                        .setRotationalAcceleration(60)
                        .setEmissionDuration(0)
                        .setEmissionRate(0)
                        .setNumInitialCount(numConfetti);
        }

        // The manager is not returned, so callers cannot stop or reuse the animation once it
        // starts.
        if (confettiManager != null) {
            confettiManager.animate();
        }
    }

}
