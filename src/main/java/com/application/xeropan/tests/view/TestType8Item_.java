/*
 * Subclass of TestType8Item that inflates view_test8_item into itself, looks up its three views
 * and supplies the audio manager and web service. It also moves work between threads:
 * getTestAudioAsset is re-run as a BackgroundExecutor task, while notifyUi, setPauseIcon and
 * setPlayIcon are each posted to the UI thread with no delay. The constructor does the listener
 * and service setup in init_. build adds the onFinishInflate call that inflates the layout and
 * fires the notifier, so bind works only after that.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import org.jdeferred.Deferred;

public final class TestType8Item_ extends TestType8Item
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType8Item_(Context context) {
        super(context);
        init_();
    }

    public static TestType8Item build(Context context) {
        TestType8Item_ instance = new TestType8Item_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both services are assigned during construction, so they are set before onViewChanged or
        // any fetch runs.
        webServerService = WebServerService_.getInstance_(getContext());
        audioManager = XAudioManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must complete before notifyViewChanged so the three lookups succeed.
            LinearLayout.inflate(getContext(), R.layout.view_test8_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        test8itemRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.test8itemRoot);
        // audio and audioBack are declared as plain View, so no cast is needed.
        audioBack = hasViews.internalFindViewById(R.id.audioBack);
        audio = hasViews.internalFindViewById(R.id.audio);
        // Runs only after all three views are set; the parent's init is empty.
        init();
    }

    @Override
    public void getTestAudioAsset(final int i, final Deferred deferred) {
        // Zero delay queues the task at once; the parent's method then starts the web request from
        // that background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TestType8Item_.super.getTestAudioAsset(i, deferred);
                } catch (Throwable e) {
                    // Any Throwable from the parent's method goes to the default uncaught handler,
                    // and the deferred is left pending in that case.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void notifyUi(final AssetDTO assetDTO, final Deferred deferred) {
        // Posting makes the parent's work (storing the asset, loading the audio and resolving the
        // promise) run on the UI thread whichever thread the callback arrives on.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8Item_.super.notifyUi(assetDTO, deferred);
            }
        }, 0L);
    }

    @Override
    void setPauseIcon() {
        // Icon changes touch the audio view, so they are posted to the UI thread; callers on any
        // thread, such as the audio binder's callbacks, get the change applied there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8Item_.super.setPauseIcon();
            }
        }, 0L);
    }

    @Override
    void setPlayIcon() {
        // Same posting as setPauseIcon, so the call from bind also applies the icon on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8Item_.super.setPlayIcon();
            }
        }, 0L);
    }
}
