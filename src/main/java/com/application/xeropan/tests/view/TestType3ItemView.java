/*
 * Fills one answered card from an option and a result flag, then can fade itself in. Every view
 * field is checked for null before use, so a view that is absent is simply skipped and the other
 * views are still set.
 */
package com.application.xeropan.tests.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;

import org.androidannotations.annotations.EViewGroup;

/**
 * A swiped TestType3 card in the list of answered cards: the statement, green when the user
 * answered it right and red when wrong, with its translation under it.
 */
@EViewGroup
public class TestType3ItemView extends RelativeLayout {

    /**
     * Length of the fade-in, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 300L;

    ConstraintLayout card;
    AppCompatTextView expression;
    CardView cardLinearLayout;
    LinearLayout explanationContainer;
    TextView correctionText;
    TextView correctionTextDescription;
    Guideline guideline4;

    public TestType3ItemView(Context context) {
        super(context);
    }

    public TestType3ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType3ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TestType3ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(TestDTO test, TestOptionsDTO option, boolean result) {
        if (expression != null) {
            expression.setText(option.getText());
        }
        if (cardLinearLayout != null) {
            // The flag chooses the background: true gives green, false red; the text is then made
            // white on either colour.
            cardLinearLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), result ? R.color.xeropanCheckGreen : R.color.xeropanIgnoreRed));
        }
        if (expression != null) {
            expression.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        // The translation box is hidden when the translation is null or empty, yet the text view
        // is still given that value.
        String translation = option.getTranslatedText();
        if (explanationContainer != null) {
            explanationContainer.setVisibility(translation != null && !translation.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (correctionText != null) {
            correctionText.setText(translation);
        }
    }

    public void animateIn() {
        // Alpha is set to zero before the animator starts, so the card does not appear at full
        // opacity for a frame before the fade begins.
        setAlpha(0f);
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(ANIMATION_DURATION).start();
    }
}
