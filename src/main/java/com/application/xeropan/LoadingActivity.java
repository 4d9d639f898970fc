/*
 * The loading_needed receiver is registered right after injection, before any views exist, and the
 * logo fade-in starts once the views are bound. A received broadcast runs hide on the UI thread.
 * hide fades the logo out over the same duration and finishes the activity when that animation
 * ends. onDestroy unregisters the receiver.
 */
package com.application.xeropan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.core.XActivity;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A full-screen loading screen (only the manifest starts it). It fades in over
 * fadeInAnimDuration and fades out and closes when a lesson announces with the loading_needed
 * broadcast that it hands over to the next screen.
 */
@EActivity(R.layout.activity_loading)
public class LoadingActivity extends XActivity {

    @ViewById
    ImageView image;

    @ViewById
    RelativeLayout root;

    @ViewById
    LinearLayout logo;

    @Extra
    int fadeInAnimDuration;

    private BroadcastReceiver loadingReceiver;

    @AfterInject
    void initReciever() {
        // The receiver ignores the intent's contents, so any broadcast that matches the filter
        // starts the fade-out.
        loadingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hide();
            }
        };
        IntentFilter filter = new IntentFilter(getString(R.string.loading_needed));
        // From API 33, a receiver registered in code must state whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loadingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loadingReceiver, filter);
        }
    }

    @AfterViews
    void init() {
        logo.setAlpha(0f);
        // Math.max turns a negative extra into 0. With a duration of 0, whether unset or negative,
        // the logo jumps to full alpha at once.
        logo.animate().alpha(1f).setDuration(Math.max(0, fadeInAnimDuration)).start();
    }

    @UiThread
    void hide() {
        // Once finish has been called, any later broadcast is ignored and no second fade-out
        // starts.
        if (isFinishing()) {
            return;
        }
        logo.animate().alpha(0f).setDuration(Math.max(0, fadeInAnimDuration)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep unregisterReceiver from being called a second time, which
        // would throw IllegalArgumentException.
        if (loadingReceiver != null) {
            unregisterReceiver(loadingReceiver);
            loadingReceiver = null;
        }
    }
}
