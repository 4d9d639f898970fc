package com.application.xeropan.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through and ignores the taps that follow it within a
 * second, so a flow is not started twice.
 */
public abstract class OnOneClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime;

    public abstract void onOneClick(View view);

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onOneClick(view);
        }
    }
}
