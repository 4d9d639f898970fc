/*
 * Shows one survey option as a row with a selection mark (pipe) and, for editable options, a
 * free-text comment field. bind stores the option and mode, picks which container is visible, and
 * then animates the mark in or out through select or deselect, following the option's checked
 * state. Both animations start from the views' current scale, so a call made mid-animation carries
 * on from there toward 1 or 0. The @ViewById fields are null until the subclass's inflation pass
 * has looked them up, so bind, select and deselect need an inflated instance.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.SurveyOptionContainer;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_survey_option_list_item)
public class SurveyOptionListItemView extends RelativeLayout{

    @ViewById
    TextView optionText;
    @ViewById
    TextView otherText;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    LinearLayout otherContainer;
    @ViewById
    ImageView pipe;
    @ViewById
    EditText textInput;
    /**
     * Read by select and deselect only on editable rows; setOption replaces it without redrawing.
     */
    private SurveyOptionContainer option;
    /**
     * Picks between the plain text row and the editable row with a comment field, and keeps that
     * choice until the next bind.
     */
    private boolean isEditable;

    public SurveyOptionListItemView(Context context) {
        super(context);
    }

    public void bind(SurveyOptionContainer option, boolean isEditable) {
        this.option = option;
        this.isEditable = isEditable;

        // Editable rows show the option in otherText and show the comment field only when the
        // comment is neither null nor empty.
        if(isEditable) {
            textContainer.setVisibility(GONE);
            otherContainer.setVisibility(VISIBLE);
            otherText.setText(option.getOption());

            if(option.getComment() != null && !option.getComment().equals("")) {
                textInput.setVisibility(VISIBLE);
                textInput.setText(option.getComment());
            } else {
                // With no comment the field is hidden and its vertical scale set to 0, so a later
                // select grows it from 0 to 1 instead of jumping.
                textInput.setVisibility(View.INVISIBLE);
                textInput.setScaleY(0);
            }
        } else {
            textContainer.setVisibility(VISIBLE);
            otherContainer.setVisibility(GONE);
            optionText.setText(option.getOption());
        }

        // Runs on every bind, including the first, so a freshly bound row animates its mark over
        // 300 ms rather than snapping to the final state.
        if(option.isChecked()) {
            select();
        } else {
            deselect();
        }
    }

    /**
     * Shrinks the mark to scale 0 on both axes over 300 ms at a linear rate; an editable row whose
     * option text is not null also has its comment field collapsed vertically.
     */
    public void deselect() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleXPipe = ObjectAnimator.ofFloat(pipe,"scaleX", pipe.getScaleX(),0.0f);
        scaleXPipe.setInterpolator(new LinearInterpolator());
        scaleXPipe.setDuration(300);

        ObjectAnimator scaleYPipe = ObjectAnimator.ofFloat(pipe,"scaleY", pipe.getScaleY(),0.0f);
        scaleYPipe.setInterpolator(new LinearInterpolator());
        scaleYPipe.setDuration(300);


        // option is dereferenced only when isEditable is true, so an editable row needs bind or
        // setOption to have stored it first.
        if(isEditable && option.getOption() != null) {
            ObjectAnimator scaleYInput = ObjectAnimator.ofFloat(textInput,"scaleY", textInput.getScaleY(), 0.0f);
            scaleYInput.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleYInput.setDuration(300);
            set.play(scaleYInput);
            // The listener sits on the whole set: the field is shown as the collapse starts and
            // hidden once all 300 ms animations end, so a collapsed field is not left visible.
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    textInput.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    textInput.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        // The two play calls are not chained with before or after, so the pipe and input
        // animations all start together.
        set.play(scaleXPipe).with(scaleYPipe);
        set.start();
    }

    /**
     * Grows the mark back to full size with an overshoot, which briefly passes 1.0 before
     * settling; editable rows also expand the comment field, made visible as the set starts and
     * left visible at the end.
     */
    public void select() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleXPipe = ObjectAnimator.ofFloat(pipe,"scaleX", pipe.getScaleX(),1.0f);
        scaleXPipe.setInterpolator(new OvershootInterpolator());
        scaleXPipe.setDuration(300);
        ObjectAnimator scaleYPipe = ObjectAnimator.ofFloat(pipe,"scaleY", pipe.getScaleY(),1.0f);
        scaleYPipe.setInterpolator(new OvershootInterpolator());
        scaleYPipe.setDuration(300);
        if(isEditable && option.getOption() != null) {
            ObjectAnimator scaleYInput = ObjectAnimator.ofFloat(textInput,"scaleY", textInput.getScaleY(), 1.0f);
            scaleYInput.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleYInput.setDuration(300);
            set.play(scaleYInput);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    textInput.setVisibility(VISIBLE);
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
        }
        set.play(scaleXPipe).with(scaleYPipe);
        set.start();
    }

    public SurveyOptionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyOptionListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument superclass constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SurveyOptionListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SurveyOptionContainer getOption() {
        return option;
    }

    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Swaps the stored option without changing the shown text or mark; call bind to redraw.
     */
    public void setOption(SurveyOptionContainer option) {
        this.option = option;
    }
}
