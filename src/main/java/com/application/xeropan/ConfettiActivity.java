/*
 * Shows a screen where a button throws a burst of confetti from the centre of the root layout,
 * with a seek bar setting how many pieces appear. After views bind, init sets the bar's range;
 * each click rebuilds ten scaled bitmaps and hands the confetti library's manager a generator that
 * picks one at random for each piece.
 */
package com.application.xeropan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.application.xeropan.core.XActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_confetti)
public class ConfettiActivity extends XActivity {
    private static final int MAX_CONFETTI = 100;

    @ViewById
    RelativeLayout root;

    @ViewById
    SeekBar nativeSeekBar;

    /**
     * The seek bar picks how many confetti one burst throws.
     */
    @AfterViews
    void init() {
        nativeSeekBar.setMax(MAX_CONFETTI);
        // Starts at half the range, 100 / 2 = 50 pieces.
        nativeSeekBar.setProgress(MAX_CONFETTI / 2);
    }

    /**
     * Throws one burst of the confetti bitmaps from the middle of the screen.
     */
    @Click(R.id.alert)
    void initiateConfetti() {
        final List<Bitmap> bitmaps = constructBitmapsForConfetti();
        // Each piece gets a uniformly chosen bitmap from the ten, so a burst mixes all the shapes.
        ConfettoGenerator generator = random -> new BitmapConfetto(bitmaps.get(random.nextInt(bitmaps.size())));
        int velocity = getResources().getDimensionPixelOffset(R.dimen.default_velocity_normal);
        // Zero emission duration throws all pieces at once; Math.max keeps a bar at 0 from giving
        // an empty burst, so progress 0 still throws 1 piece.
        new ConfettiManager(this, generator, new ConfettiSource(root.getWidth() / 2, root.getHeight() / 2), root)
                .setNumInitialCount(Math.max(1, nativeSeekBar.getProgress()))
                .setEmissionDuration(0)
                .setVelocityX(0, velocity)
                .setVelocityY(0, velocity)
                .setRotationalVelocity(80, 40)
                .animate();
    }

    private List<Bitmap> constructBitmapsForConfetti() {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int bitmapId : Arrays.asList(R.drawable.confetti_01, R.drawable.confetti_02, R.drawable.confetti_03, R.drawable.confetti_04,
                R.drawable.confetti_05, R.drawable.confetti_06, R.drawable.confetti_07, R.drawable.confetti_08, R.drawable.confetti_09,
                R.drawable.confetti_10)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapId);
            // Scales each drawable by 2.5, e.g. a 40 by 20 px image becomes 100 by 50 px, with
            // filtering on for smoother edges.
            bitmaps.add(Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 2.5f), (int) (bitmap.getHeight() * 2.5f), true));
        }
        return bitmaps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
