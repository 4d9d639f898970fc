/*
 * Inflates the three-star layout and makes its star container visible once the views are bound.
 * Nothing in it changes which stars show or how they look.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A row of three stars.
 */
@EViewGroup(R.layout.view_stars)
public class StarsView extends LinearLayout {

    @ViewById
    LinearLayout starContainer;
    /**
     * The three stars are bound here but left as the layout sets them.
     */
    @ViewById
    ImageView star1;
    @ViewById
    ImageView star2;
    @ViewById
    ImageView star3;

    public StarsView(Context context) {
        super(context);
    }

    public StarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StarsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after the views are bound and shows the container whatever visibility the layout gives
     * it.
     */
    @AfterViews
    void init() {
        starContainer.setVisibility(VISIBLE);
    }
}
