/*
 * Concrete ContentWebView that inflates content_webview into itself, binds webView and root, and
 * gets WebServerService and ExpressionPopupHelper instances in its constructors. onFinishInflate
 * inflates once and fires a private notifier to fill the view fields; the build factories call it
 * themselves for views made in code. getContentExpression goes through BackgroundExecutor and
 * notifyUi through UiThreadExecutor, so the request starts off the main thread and the popup is
 * shown on it.
 */
package com.application.xeropan.views.Content;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ExpressionPopupHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentWebView_ extends ContentWebView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContentWebView_(Context context) {
        super(context);
        init_();
    }

    public static ContentWebView build(Context context) {
        ContentWebView_ instance = new ContentWebView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before any view exists, so the helpers are ready by the time bind runs.
        webServerService = WebServerService_.getInstance_(getContext());
        expressionPopupHelper = ExpressionPopupHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.content_webview, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ContentWebView build(Context context, AttributeSet attrs) {
        ContentWebView_ instance = new ContentWebView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ContentWebView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void getContentExpression(final int id, final DialogInterface.OnCancelListener cancelListener) {
        // Zero delay, so the request starts as soon as the executor has a thread free.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContentWebView_.super.getContentExpression(id, cancelListener);
                } catch (Throwable e) {
                    // A throw while starting the request reaches the default uncaught-exception
                    // handler instead of dying silently on the executor thread.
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
    public void onViewChanged(HasViews hasViews) {
        // Both lookups happen before any bind, which dereferences webView.
        webView = (XWebView) hasViews.internalFindViewById(R.id.webView);
        root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
    }

    @Override
    public void notifyUi(final ExpressionDTO expressionDTO, final DialogInterface.OnCancelListener cancelListener) {
        // Posts the base method to the main thread, where the dialog must be shown.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentWebView_.super.notifyUi(expressionDTO, cancelListener);
            }
        }, 0L);
    }

}
