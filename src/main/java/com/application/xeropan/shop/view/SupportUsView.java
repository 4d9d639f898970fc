package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * The "support us" note at the bottom of the shop (view_support_us); the shop screen commands
 * pad it and hide it for pro users.
 */
@EViewGroup(R.layout.view_support_us)
public class SupportUsView extends FrameLayout {

    public SupportUsView(Context context) {
        super(context);
    }

    public SupportUsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportUsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SupportUsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
