/*
 * Holds one skill's logo, bar and value. Once the views are bound, it sets the bar to a scale of 0
 * to 100 and both the bar and the value to 0.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One skill's rate: its logo, a progress bar and the value in percent; it starts at 0.
 */
@EViewGroup(R.layout.view_skill_rate)
public class SkillRateView extends LinearLayout {

    @ViewById
    TextView value;
    @ViewById
    ImageView logo;
    @ViewById
    ProgressBar progressBar;

    public SkillRateView(Context context) {
        super(context);
    }

    public SkillRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkillRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SkillRateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after the views are bound; until then the view fields are null.
     */
    @AfterViews
    void init() {
        // A maximum of 100 lets a progress of n fill n percent of the bar.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // Shows the bare number "0", without a percent sign.
        value.setText(String.valueOf(0));
    }
}
