/*
 * Groups three stat items, for level, active and passive, into one panel. Once the children are
 * bound, init puts each item into its loading state with its own Mode and title string. setup
 * later gives each item its number to count up to, and hideGreyBackground paints the root white.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_expression_learner_stat)
public class ExpressionLearnerStatView extends LinearLayout {


    @ViewById
    ExpressionLearnerStatItemView levelItem;

    @ViewById
    ExpressionLearnerStatItemView activeItem;

    @ViewById
    ExpressionLearnerStatItemView passiveItem;

    @ViewById
    LinearLayout root;

    public ExpressionLearnerStatView(Context context) {
        super(context);
    }

    public ExpressionLearnerStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionLearnerStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void init() {
        // Level is blue, active is green and passive is red; the mode also decides that only the
        // active and passive items show a separator line.
        levelItem.initiate(ExpressionLearnerStatItemView.Mode.BLUE, getResources().getString(R.string.expressionLearnerLevel));
        activeItem.initiate(ExpressionLearnerStatItemView.Mode.GREEN, getResources().getString(R.string.expressionLearnerActive));
        passiveItem.initiate(ExpressionLearnerStatItemView.Mode.RED, getResources().getString(R.string.expressionLearnerPassive));
    }

    /**
     * The arguments go to the items in order (level, active, passive), and each item counts up
     * from 0 to its value.
     */
    public void setup(int levelSize, int activeSize, int passiveSize) {
        levelItem.bind(levelSize);
        activeItem.bind(activeSize);
        passiveItem.bind(passiveSize);
    }

    public void hideGreyBackground() {
        // Replaces the root's background with the white colour resource.
        root.setBackgroundColor(getResources().getColor(R.color.white));
    }
}
