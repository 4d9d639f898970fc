/*
 * Text field with a floating hint. On focus, the hint shrinks from the 11ssp size to the 9ssp size
 * while sliding up and left. On blur with empty text, it grows back and slides down. preFillInput
 * sets text, puts the hint straight into its raised spot and turns off the focus animations,
 * because nothing in this class sets needAnimation back to true. The focus listener is attached in
 * init, after the child views are bound. The other methods pass through to the EditText or show
 * and hide the error label.
 */
package com.application.xeropan.classroom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.outlined_custom_input)
public class OutlinedInput extends ConstraintLayout {

    @ViewById
    TextView animatedTextHint;
    @ViewById
    EditText outlinedInputEditText;
    @ViewById
    ConstraintLayout inputRoot;
    @ViewById
    TextView errorMessage;
    /**
     * Duration in milliseconds shared by the size and translation animations, so both end
     * together.
     */
    private final int ANIMATION_TIME = 150;
    /**
     * Checked by the focus listener; preFillInput clears it.
     */
    boolean needAnimation = true;

    public OutlinedInput(Context context) {
        super(context);
    }

    public OutlinedInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutlinedInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void init() {
        setFocusChangeListener();
    }

    private void setFocusChangeListener() {
        // Gaining focus always raises the hint. Losing focus lowers it only when the field is
        // empty, so typed text keeps the hint up.
        outlinedInputEditText.setOnFocusChangeListener((view, b) -> {
            if (!needAnimation) {
                return;
            }

            if (b) {
                animateUpHint();
            } else {
                if (outlinedInputEditText.getText() == null || outlinedInputEditText.getText().toString().isEmpty()) {
                    animateDownHint();
                }
            }
        });
    }

    private void animateDownHint() {
        // getDimension returns pixels while setTextSize(float) takes scaled units, so each end is
        // divided by density and rounded. For example, 27px at density 3.0 becomes 9, and the
        // animation runs from the small size to the large one.
        ValueAnimator animator = ValueAnimator.ofFloat(Math.round(getResources().getDimension(R.dimen._9ssp) /
                        getResources().getDisplayMetrics().density),

                Math.round(getResources().getDimension(R.dimen._11ssp) /
                        getResources().getDisplayMetrics().density));

        animator.setDuration(ANIMATION_TIME);
        animator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            animatedTextHint.setTextSize(value);
        });


        // Slides from the raised offset (-4sdp horizontally, -20sdp vertically) back to zero.
        // setFillAfter keeps the final position once the animation finishes.
        Animation textMovingAnimation = new TranslateAnimation
                (
                        Math.round(getResources().getDimension(R.dimen._minus4sdp)),
                        0,
                        Math.round(getResources().getDimension(R.dimen._minus20sdp)),
                        0);
        textMovingAnimation.setDuration(ANIMATION_TIME);
        textMovingAnimation.setFillAfter(true);
        animatedTextHint.startAnimation(textMovingAnimation);

        animator.start();
    }

    private void animateUpHint() {
        // Runs the reverse of animateDownHint, from the large text size to the small one, using
        // the same pixel-to-scaled conversion.
        ValueAnimator animator = ValueAnimator.ofFloat(Math.round(getResources().getDimension(R.dimen._11ssp) /
                        getResources().getDisplayMetrics().density),

                Math.round(getResources().getDimension(R.dimen._9ssp) /
                        getResources().getDisplayMetrics().density));

        animator.setDuration(ANIMATION_TIME);
        animator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            animatedTextHint.setTextSize(value);
        });
        // Slides from rest to the raised offset and stays there through setFillAfter.
        Animation textMovingAnimation = new TranslateAnimation
                (0,
                        Math.round(getResources().getDimension(R.dimen._minus4sdp)),
                        0,
                        Math.round(getResources().getDimension(R.dimen._minus20sdp)));
        textMovingAnimation.setDuration(ANIMATION_TIME);
        textMovingAnimation.setFillAfter(true);
        animatedTextHint.startAnimation(textMovingAnimation);

        animator.start();
    }

    /**
     * Reaches the same end size and offset as animateUpHint, but through view translation
     * properties instead of a TranslateAnimation.
     */
    private void takeUpHintWithoutAnimation() {
        float value = Math.round(getResources().getDimension(R.dimen._9ssp) /
                getResources().getDisplayMetrics().density);
        animatedTextHint.setTextSize(value);
        animatedTextHint.setTranslationY(Math.round(getResources().getDimension(R.dimen._minus20sdp)));
        animatedTextHint.setTranslationX(Math.round(getResources().getDimension(R.dimen._minus4sdp)));
    }

    public void bind(String text) {
        animatedTextHint.setText(text);
    }

    /**
     * Setting the text does not change focus, so the hint is positioned here directly. From then
     * on, focus changes leave the hint where it is.
     */
    public void preFillInput(String text) {
        outlinedInputEditText.setText(text);
        needAnimation = false;
        takeUpHintWithoutAnimation();
    }

    public void requestEditTextFocus() {
        outlinedInputEditText.requestFocus();
    }

    public String getText() {
        return outlinedInputEditText.getText().toString();
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        outlinedInputEditText.addTextChangedListener(textWatcher);
    }

    public void setInputType(int inputType) {
        outlinedInputEditText.setInputType(inputType);
    }

    /**
     * The label stays visible until clearError, which uses GONE so it takes no layout space.
     */
    public void setError(String error) {
        errorMessage.setText(error);
        errorMessage.setVisibility(VISIBLE);
    }

    public void clearError() {
        errorMessage.setVisibility(GONE);
    }

    /**
     * Combines the text class with the email variation flag, replacing any input type set before.
     */
    public void setAsEmailInput() {
        outlinedInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public EditText getEditTextReference() {
        return outlinedInputEditText;
    }
}
