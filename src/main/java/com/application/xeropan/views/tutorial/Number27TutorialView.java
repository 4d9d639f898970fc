/*
 * Tutorial step that shows a professor image with speech text and a button, fading in the image
 * and then the text. init sets the text and, after the first layout, shifts the text container by
 * a share of its measured height and starts showImages. A tap on the root dismisses the tutorial.
 * A tap on buttonContainer dismisses it and then reports success to the optional callback.
 * setTutorialProfessorImage and setTutorialTextResId let a caller swap the image and text once the
 * views are bound.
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

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UiUtils;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_27)
public class Number27TutorialView extends BaseTutorialView {

    @App
    XeropanApplication app;

    @ViewById
    RelativeLayout tutorialContainer;

    @ViewById
    ImageView doctor;

    @ViewById
    LinearLayout textContainer;

    @ViewById
    LinearLayout textSizeContainer;

    @ViewById
    AppCompatTextView text;

    @ViewById
    ImageView arrow;

    @ViewById
    MaterialRippleLayout buttonContainer;

    AnimatorSet animatorSet;

    /**
     * The share of the text container's height that setMargin uses as a negative margin.
     */
    private static float TEXT_CONTAINER_POSITION_SCALE = 0.15f;

    public Number27TutorialView(Context context) { super(context); }

    public Number27TutorialView(Context context, AttributeSet attrs) { super(context, attrs); }

    public Number27TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number27TutorialView(Builder builder) { super(builder); }

    @Click(R.id.root)
    public void dismiss() { hideTutorialView(); }

    /**
     * Optional. When it is null, the button only dismisses.
     */
    private SimpleSuccessCallback callback;

    @Override
    public void init() {
        setVisibility(VISIBLE);
        text.setText(StringUtils.parseEmoji(getResources().getString(R.string.ux_professor_tutorial)));
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number27TutorialView.this, this);
                // The container height is zero before layout, so the margin is worked out here.
                // setMargin is queued before showImages so the offset is in place before the fade
                // starts.
                setMargin(textContainer.getHeight());
                showImages();
            }
        });
    }

    @Click(R.id.buttonContainer)
    protected void buttonClicked() {
        // dismiss runs before the callback, so the callback sees the tutorial already hiding.
        dismiss();
        if (callback != null) {
            callback.success();
        }
    }

    public void removeCallback() {
        this.callback = null;
    }

    public void setCallback(SimpleSuccessCallback callback) {
        this.callback = callback;
    }

    @UiThread
    protected void setMargin(int pContainerHeight) {
        // The value is negative and rounded: a 200 px container gives -round(200 * 0.15) = -30 px.
        // It goes in the last of the four margin arguments, and the other three are null.
        int actualScale = -Math.round(pContainerHeight * TEXT_CONTAINER_POSITION_SCALE);
        UiUtils.setMargin(textContainer, null, null, null, actualScale);
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.requestLayout();
        animatorSet = new AnimatorSet();
        ObjectAnimator doctorAlphaAnimator = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        doctorAlphaAnimator.setInterpolator(new LinearInterpolator());
        doctorAlphaAnimator.setDuration(150L);
        ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        textAlphaAnimator.setInterpolator(new LinearInterpolator());
        textAlphaAnimator.setDuration(150L);
        ObjectAnimator textTranslationYAnimator = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        textTranslationYAnimator.setInterpolator(new LinearInterpolator());
        textTranslationYAnimator.setDuration(150L);
        // The doctor fades in first over 150 ms. The text then fades in and slides up 40 px over
        // the next 150 ms, about 300 ms in all.
        animatorSet.play(doctorAlphaAnimator);
        animatorSet.play(textAlphaAnimator).with(textTranslationYAnimator).after(doctorAlphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
                // The container is shown only after both children are set transparent, so they
                // never flash at full opacity.
                tutorialContainer.setVisibility(VISIBLE);
            }
            @Override public void onAnimationEnd(Animator animator) {}
            @Override public void onAnimationCancel(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
        });
        animatorSet.start();
    }

    @Override
    @UiThread
    public void hideImages() {
        defaultHide(doctor, textContainer);
    }

    public void setTutorialProfessorImage(int pResId) {
        // -1 means keep the current image. The null check covers calls made before the views are
        // bound.
        if (pResId != -1 && doctor != null) {
            doctor.setImageResource(pResId);
        }
    }

    public void setTutorialTextResId(int pResId) {
        // Only the text view is checked, not the id. A string id that does not exist makes
        // getString throw.
        if (text != null) {
            text.setText(StringUtils.parseEmoji(getResources().getString(pResId)));
        }
    }
}
