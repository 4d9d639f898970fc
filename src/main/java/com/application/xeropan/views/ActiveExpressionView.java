package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One row of the league list: the user's active expression count with its icon.
 */
@EViewGroup(R.layout.view_active_expression)
public class ActiveExpressionView extends LinearLayout {

    @ViewById
    TextView activeExpressionValue;
    @ViewById
    TextView activeExpressionText;
    @ViewById
    ImageView image;

    public ActiveExpressionView(Context context) {
        super(context);
    }

    public ActiveExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActiveExpressionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActiveExpressionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the user's score beside the active expression icon; size is the icon's edge in pixels.
     */
    public void bind(int score, int size) {
        activeExpressionValue.setText(String.valueOf(score));
        image.getLayoutParams().width = size;
        image.getLayoutParams().height = size;
        image.requestLayout();
    }
}
