/*
 * Wraps a CircularProgressView. init starts the spinning as soon as the layout's views are bound,
 * and stopAnimation passes the stop on to the progress view. Nothing else in this class stops the
 * spinning.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A spinning loading indicator; it spins from the moment it is inflated until stopAnimation.
 */
@EViewGroup(R.layout.view_loading_icon)
public class LoadingIconView extends FrameLayout {

    @ViewById
    CircularProgressView loadingView;

    public LoadingIconView(Context context) {
        super(context);
    }

    public LoadingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadingIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        // Starting the animation here, right after binding, means the icon spins without any call
        // from outside.
        loadingView.startAnimation();
    }

    public void stopAnimation() {
        // Delegates to the progress view. No method here restarts the animation, so a stopped icon
        // stays still.
        loadingView.stopAnimation();
    }
}
