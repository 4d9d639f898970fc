package com.application.xeropan;

import android.content.Intent;
import android.os.Bundle;

import com.application.xeropan.core.XActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * The screen shown after an error the app cannot go on from (only the manifest starts it). A tap
 * or back starts the app again from the splash screen.
 */
@EActivity(R.layout.activity_error_handle)
public class ErrorHandleActivity extends XActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        findViewById(android.R.id.content).setOnClickListener(view -> startSplash());
    }

    @Override
    public void onBackPressed() {
        startSplash();
    }

    @UiThread
    public void startSplash() {
        SplashActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }
}
