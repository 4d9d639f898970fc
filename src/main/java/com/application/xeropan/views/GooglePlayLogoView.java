/*
 * A static view. It only inflates view_google_play_logo through AndroidAnnotations and forwards
 * the four FrameLayout constructors. It has no fields, listeners or state, so its whole appearance
 * comes from that layout and any change to the logo is made there.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * The store logo shown in the force update popup.
 */
@EViewGroup(R.layout.view_google_play_logo)
public class GooglePlayLogoView extends FrameLayout {

    public GooglePlayLogoView(Context context) {
        super(context);
    }

    public GooglePlayLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GooglePlayLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GooglePlayLogoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
