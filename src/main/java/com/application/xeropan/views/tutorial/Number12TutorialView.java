/*
 * Tutorial step that highlights drawerView and places the doctor image and message around a point
 * given by the base class. init hands drawerView to setSurfaceView and then waits for a layout
 * pass, because drawerView's measured size only exists after layout. The radius, the text size
 * range and animateIn all run from that callback. showImages sets both containers' margins from
 * drawerView's height and getPoint().y, then fades the doctor in, followed by the text. A tap on
 * root dismisses the step, and hideImages passes the two faded views to defaultHide.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_12)
public class Number12TutorialView extends BaseTutorialView {

    @ViewById
    DrawerView drawerView;
    @ViewById
    RelativeLayout tutorialContainer;
    @ViewById
    ImageView doctor;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    LinearLayout doctorContainer;
    @ViewById
    AutoResizeTextView text;

    /**
     * Holds the set built by the latest showImages call; each call replaces it.
     */
    AnimatorSet animatorSet;

    public Number12TutorialView(Context context) {
        super(context);
    }

    @Override
    public void init() {

        setSurfaceView(drawerView);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number12TutorialView.this, this);
                // The measured width is zero before layout, which is why this runs inside the
                // layout callback. For example, a 900 px wide drawerView gives a radius of 300,
                // and the division by 3.0 is truncated by the int cast.
                setRadius((int) (drawerView.getMeasuredWidth() / 3.0));

                text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
                // The upper limit here is text_x_big, so the text can grow less than it can with a
                // larger limit. Both limits are in pixels from getDimension.
                text.setMaxTextSize(getResources().getDimension(R.dimen.text_x_big));
                text.resizeText();

                animateIn();
            }
        });
    }

    /**
     * Both margins are drawerView's measured height minus getPoint().y plus gap_xx_large. For a
     * 1600 px tall drawerView, a point at y 1000 and a 48 px gap, textContainer gets a 648 px
     * bottom margin and doctorContainer a 648 px top margin. The casts require both containers to
     * sit inside LinearLayouts, otherwise a ClassCastException is thrown.
     */
    @UiThread
    @Override
    public void showImages() {

        ((LinearLayout.LayoutParams) textContainer.getLayoutParams()).setMargins(0, 0, 0, (int) (drawerView.getMeasuredHeight() - getPoint().y + getResources().getDimension(R.dimen.gap_xx_large)));
        // The LayoutParams are edited in place, which does not schedule a new layout by itself.
        // requestLayout makes the new margin take effect.
        textContainer.requestLayout();

        ((LinearLayout.LayoutParams) doctorContainer.getLayoutParams()).setMargins(0, (int) (drawerView.getMeasuredHeight() - getPoint().y + getResources().getDimension(R.dimen.gap_xx_large)), 0, 0);
        doctorContainer.requestLayout();

        // The container is shown only after its children's margins are set, so the step appears
        // already in place.
        tutorialContainer.setVisibility(VISIBLE);

        animatorSet = new AnimatorSet();

        ObjectAnimator animImage = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        animImage.setInterpolator(new LinearInterpolator());
        animImage.setDuration(150);

        ObjectAnimator animText = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        animText.setInterpolator(new LinearInterpolator());
        animText.setDuration(150);
        ObjectAnimator animTranslation = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        animTranslation.setInterpolator(new LinearInterpolator());
        animTranslation.setDuration(150);

        // The doctor fades in over 150 ms. Once it ends, textContainer fades in and moves from 40
        // px below to its place over another 150 ms, making 300 ms in total.
        animatorSet.play(animImage);
        animatorSet.play(animText).with(animTranslation).after(animImage);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both views start transparent. Without this, textContainer would show at its
                // current alpha while waiting out the doctor's 150 ms fade.
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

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

    public Number12TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number12TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number12TutorialView(Builder builder) {
        super(builder);
    }

    /**
     * Hooked to the view with id root, which is looked up by id at bind time because this class
     * keeps no root field.
     */
    @Click(R.id.root)
    public void dismiss(){
        hideTutorialView();
    }

    @Override
    @UiThread
    public void hideImages() {
        // Hides the same two views that showImages fades in.
        defaultHide(doctor, textContainer);
    }
}
