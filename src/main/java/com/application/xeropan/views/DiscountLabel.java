package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A ribbon shaped label that shows a discount text.
 */
@EViewGroup(R.layout.view_discount_label)
public class DiscountLabel extends FrameLayout {

    @ViewById
    View contentContainer;
    @ViewById
    View rightLabelHeader;
    @ViewById
    View leftLabelHeader;
    @ViewById
    TextView discountText;

    public DiscountLabel(Context context) {
        super(context);
    }

    public DiscountLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DiscountLabel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The label points right by default: only its right header shows.
     */
    @AfterViews
    void init() {
        rightLabelHeader.setVisibility(VISIBLE);
        leftLabelHeader.setVisibility(GONE);
    }

    public void bind(String text) {
        discountText.setText(text);
    }

    /**
     * Turns the label to point left: the left header shows instead of the right one.
     */
    public void reverseLabel() {
        rightLabelHeader.setVisibility(GONE);
        leftLabelHeader.setVisibility(VISIBLE);
    }
}
