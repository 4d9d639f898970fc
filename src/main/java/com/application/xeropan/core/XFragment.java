/*
 * Base fragment that gives screens shared services, a visibility flag and one full-screen pulse
 * loader. The injected fields are assigned by the XFragment_ subclass in its onCreate. All
 * showXLoading and hideXLoading overloads narrow down to showFullScreenLoading and
 * hideFullScreenLoading, which share the single loadingView field. Subclasses put their
 * post-binding setup in setupBase.
 */
package com.application.xeropan.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.UserActionManager;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.PulseLoadingView_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class XFragment extends Fragment {
    @Bean
    public XAudioManager audioManager;
    @App
    public XeropanApplication app;

    @Bean
    public UserActionManager userActionManager;
    @Bean
    public NotificationHelper notificationHelper;
    @Bean
    public WebServerService webServerService;

    /**
     * Only setFragmentVisible changes this, so callers must keep it current.
     */
    protected boolean isFragmentVisible;
    /**
     * Null means no loader is held; hiding clears it so the next show builds a new view.
     */
    protected PulseLoadingView loadingView;

    /**
     * Gives false when no user is loaded, otherwise the user's own answer.
     */
    protected boolean hasTimeInLessonsLimit() {
        boolean result = false;
        if (app.getUser_2() != null) {
            result = app.getUser_2().hasTimeInLessonsLimit();
        }

        return result;
    }

    /**
     * Throws ClassCastException if the host is not an XActivity; gives null while detached.
     */
    public XActivity getXActivity() {
        return ((XActivity) getActivity());
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setFragmentVisible(boolean isFragmentVisible) {
        this.isFragmentVisible = isFragmentVisible;
    }

    @UiThread
    public void showFullScreenLoading(int duration, float alpha) {
        Log.d("X_LOADING", "show " + this.toString());

        // A second show while a loader is held only updates alpha and fade-in duration, so loaders
        // never stack.
        if (loadingView == null) {
            loadingView = PulseLoadingView_.build(getContext(), duration, alpha);
        } else {
            loadingView.setAlpha(alpha);
            loadingView.setFadeInAnimDuration(duration);
        }
    }

    public void showXLoading() {
        showXLoading(200);
    }

    @UiThread
    public void hideFullScreenLoading(PulseLoadingView.DoneCallback doneCallback, boolean force) {
        Log.d("X_LOADING", "hide " + this.toString());
        if (loadingView != null) {
            loadingView.hide(doneCallback, force);
            loadingView = null;
        } else if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    @UiThread
    public void showXLoading(int duration) {
        // Full opacity; the no-argument overload adds a 200 duration.
        showXLoading(duration, 1);
    }

    @UiThread
    public void hideXLoading() {
        // No callback, and force is true.
        hideXLoading(null, true);
    }

    @UiThread
    public void showXLoading(int duration, float alpha) {
        showFullScreenLoading(duration, alpha);
    }

    @UiThread
    public void hideXLoading(PulseLoadingView.DoneCallback doneCallback) {
        hideXLoading(doneCallback, true);
    }

    @UiThread
    public void hideXLoading(PulseLoadingView.DoneCallback doneCallback, boolean force) {
        hideFullScreenLoading(doneCallback, force);
    }

    @Override
    public void onDestroy() {
        if (audioManager != null) {
            // Releases players before the fragment is torn down.
            audioManager.clearPlayerList();
        }
        System.gc();
        super.onDestroy();
    }

    public void startBinding() {}

    /**
     * Runs once the views are bound, through the onViewChanged hook in XFragment_.
     */
    @AfterViews
    public void setupBase() {}
}
