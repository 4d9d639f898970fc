/*
 * Shows up to three result stars over a background image. bind() fills the first one, two or three
 * stars with staggered push-replace animations, changeBackground() swaps the background image, and
 * decreaseBgHeight() shrinks it. Callers may use bind() or setStarsVisibility() before the views
 * exist, so starNumber and hideStars hold the request and init() applies it once the views are
 * bound.
 */
package com.application.xeropan.fragments;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.utils.AnimationHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

@EFragment(R.layout.fragment_simple_star)
public class SimpleStarsFragment extends XFragment {

    /**
     * Null until the views are bound and again after the view is destroyed, which is why most
     * methods check them.
     */
    @ViewById
    ImageView starsBackground, star1, star2, star3;

    /**
     * Last value passed to bind(); 0 means init() has nothing to replay.
     */
    private int starNumber = 0;
    /**
     * Set once any star actually animates, so init() does not replay bind() a second time.
     */
    private boolean alreadyAnimated = false;

    /**
     * Set when setStarsVisibility() runs before the views exist; init() then hides the stars and
     * skips the animation.
     */
    private boolean hideStars = false;

    public SimpleStarsFragment() { }

    private void starAnim(ImageView star, long delay) {
        // A null star means the views are not bound yet: nothing runs and alreadyAnimated stays
        // false, so init() can replay the request later.
        if(star != null) {
            alreadyAnimated = true;
            star.clearAnimation();
            // The filled-star bitmap is decoded again for every star that animates.
            Bitmap star1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.result_star_filled);
            final AnimatorSet animSet = AnimationHelper.pushReplace(star, star1Bitmap);
            animSet.setStartDelay(delay);
            animSet.setInterpolator(new LinearInterpolator());
            // Each star's animation lasts 400 ms after its start delay.
            animSet.setDuration(250 + 150);
            animSet.start();
        }
    }

    public void bind(int resultStar) {
        // Stored before any view check so that init() can replay it. For example, bind(2) animates
        // star1 at 0 ms and star2 at 140 ms and leaves star3 as it is, while values outside 1 to 3
        // animate nothing.
        starNumber = resultStar;
        switch (resultStar) {
            case 1:
                starAnim(star1, 0);
                break;
            case 2:
                starAnim(star1, 0);
                starAnim(star2, 140);
                break;
            case 3:
                starAnim(star1, 0);
                starAnim(star2, 140);
                starAnim(star3, 350);
                break;
            default:
                break;
        }

    }

    public void changeBackground(Integer backgroundId) {
        // A null id or an unbound background does nothing; decode and animation failures are
        // printed and ignored.
        if(starsBackground != null && backgroundId != null) {
            try {
                Bitmap starBackgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundId);
                final AnimatorSet animSet = AnimationHelper.pushReplace(starsBackground, starBackgroundBitmap);
                animSet.setInterpolator(new FastOutSlowInInterpolator());
                animSet.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void decreaseBgHeight() {
        if (starsBackground != null) {
            // The small size dimension is rounded to whole pixels to give the animation target.
            int newDimen = Math.round(getResources().getDimension(R.dimen.evaluate_illustration_bg_size_small));
            // Starts from the currently measured height, which is 0 if the view has not been laid
            // out yet.
            ValueAnimator animator = ValueAnimator.ofInt(starsBackground.getMeasuredHeight(), newDimen);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Stops touching the view once the fragment is no longer added.
                    if (SimpleStarsFragment.this.isAdded()) {
                        int value = (int) animation.getAnimatedValue();
                        starsBackground.getLayoutParams().height = value;
                        // Width follows height, so the background stays square at every step.
                        starsBackground.getLayoutParams().width = value;
                        starsBackground.requestLayout();
                    }
                }
            });
            animator.setInterpolator(new LinearOutSlowInInterpolator());
            animator.setDuration(200);
            animator.start();
        }
    }

    @AfterViews
    void init() {
        // A pending hide takes priority over any pending animation.
        if (hideStars) {
            setStarsVisibility(false);
            return;
        }
        // Replays a bind() that arrived while the views were unbound.
        if (starNumber > 0 && !alreadyAnimated) {
            bind(starNumber);
        }
    }

    public void resetStars() {
        // Uses the star views without null checks, so it works only while the view is bound;
        // starNumber and alreadyAnimated are left unchanged.
        star1.setImageDrawable(getResources().getDrawable(R.drawable.result_star_empty));
        star2.setImageDrawable(getResources().getDrawable(R.drawable.result_star_empty));
        star3.setImageDrawable(getResources().getDrawable(R.drawable.result_star_empty));
    }

    public void setStarsVisibility(boolean show) {
        if (star1 != null && star2 != null && star3 != null) {
            // GONE also removes the stars from the layout, not just from sight.
            star1.setVisibility(show ? View.VISIBLE : View.GONE);
            star2.setVisibility(show ? View.VISIBLE : View.GONE);
            star3.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            // views not bound yet: hide them once init() runs
            hideStars = true;
        }
    }
}
