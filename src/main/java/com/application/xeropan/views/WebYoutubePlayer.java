/*
 * Hosts a local HTML video player page in a WebView and exposes a JavaScript bridge named
 * "android". Through the bridge the page reads the video id, start and end times, player size and
 * controls flag, and reports player state and playback start. The page loads only when bind has
 * supplied the asset model and the first layout pass with a real height has computed a 16:9 size;
 * whichever of the two finishes second triggers loadHtmlFromAsset. Java drives the page by loading
 * javascript: URLs on the hosting XActivity's UI thread, and every such path casts the stored
 * context to XActivity.
 */
package com.application.xeropan.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import java.util.TimerTask;

public class WebYoutubePlayer extends NonLeakingWebView {

    private boolean isUnloaded = false;

    /**
     * Set by bind; together with isCalculatedSize it gates loading of the player page.
     */
    private boolean isBinded;
    private boolean isCalculatedSize;

    public interface OnStartVideoListener {
        void onEvent();
    }

    private ContentAssetModel assetDTO;


    private OnStartVideoListener listener;

    public WebYoutubePlayer(Context context) {
        super(context);
        this.init(context);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void bind(ContentAssetModel assetDTO) {
        // The page is loaded only after this point, so the bridge getters that read assetDTO find
        // it set.
        this.assetDTO = assetDTO;
        getSettings().setJavaScriptEnabled(true);
        // Exposes this object's @JavascriptInterface methods to page scripts as window.android.
        addJavascriptInterface(this, "android");
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        isBinded = true;
        this.loadHtmlFromAsset();
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    public void clear() {
        stopVideo();
        setTag(null);
        clearHistory();
        removeAllViews();
        destroy();
    }

    @JavascriptInterface
    public void currentState(int state) {
        this.state = state;
        Log.d("videoState", String.valueOf(state));
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if(state == 1){
            if(startCallback != null){
                startCallback.success();
            }
        }
    }

    Context context;

    public void init(Context context) {
        this.context = context;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits for the first layout that has a real height, then removes itself so the
                // size is computed once.
                if (getMeasuredHeight() > 0) {
                    XActivity.removeOnGlobalLayoutListener(WebYoutubePlayer.this, this);
                    Point size = new Point();
                    ((XActivity) context).getWindowManager().getDefaultDisplay().getSize(size);
                    // Width starts as the screen width and height as 9/16 of it; if that is taller
                    // than the view, height is clamped and width recomputed to keep 16:9. Example:
                    // a 1080-wide screen gives 1080x607; with a measured height of 500 it becomes
                    // 888x500 (500/9*16 = 888.9, truncated).
                    height = (int) (size.x / 16.0 * 9.0);
                    width = size.x;
                    isCalculatedSize = true;
                    if (height > getMeasuredHeight()) {
                        height = getMeasuredHeight();
                        width = (int) (height / 9.0 * 16);
                    }
                    loadHtmlFromAsset();
                }
            }
        });
    }

    public void loadHtmlFromAsset() {
        // Both calls, from bind and from the layout listener, pass through here, and only the one
        // that finds both flags set loads the page.
        if (isBinded && isCalculatedSize) {
            loadUrl("file:///android_asset/youtube.html");
        }
    }

    @JavascriptInterface
    public void onStartVideo() {
        // Stops app audio before the video plays; any exception from the audio manager is
        // swallowed so the listener still fires.
        try {
            XAudioManager_.getInstance_(context).stopCurrent();
        } catch (Exception ignored) {
        }
        if (listener != null) {
            listener.onEvent();
        }
    }

    public void stopVideo() {
        // Skipped after unloadHtml, because the blank page no longer defines stopVideo.
        if (!isUnloaded) {
            ((XActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:stopVideo()");
                }
            });
        }
    }

    public void unloadHtml() {
        // Order matters: the page's clear script runs first, then the bridge is removed, then the
        // page is replaced with a blank one.
        loadUrl("javascript:clear()");
        removeJavascriptInterface("android");
        loadUrl("about:blank");
        isUnloaded = true;
    }

    public WebYoutubePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public WebYoutubePlayer(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        this.init(context);
    }

    int height;

    @JavascriptInterface
    public int getPlayerHeight() {
        // Converts pixels to density-independent units for the page and adds one. Example: 607 px
        // at density 2.625 gives 231.2, which rounds to 231 and returns 232.
        return Math.round(height / getResources().getDisplayMetrics().density) + 1;
    }

    int width;

    @JavascriptInterface
    public long getPlayerWidth() {
        // Same conversion as the height, returned as a long: 1080 px at density 2.625 gives 411.4,
        // which rounds to 411 and returns 412.
        return Math.round((double) (width / getResources().getDisplayMetrics().density)) + 1L;
    }

    @JavascriptInterface
    public int getVideoEndTime() {
        return assetDTO.getEndTime();
    }

    @JavascriptInterface
    public int getVideoStartTime() {
        return assetDTO.getStartTime();
    }

    @JavascriptInterface
    public String getVideoUrl() {
        return assetDTO.getYoutubeVideoId();
    }

    public void reloadWebPage(){
        ((XActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resets the stored state before the page restarts; stopVideo queues its own
                // runnable, which runs after this one.
                state = -1;
                stopVideo();
                loadUrl("file:///android_asset/youtube.html");
            }
        });
    }

    public void setListener(OnStartVideoListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public int showControls() {
        // Always returns 1 to the page.
        return 1;
    }

    private int state;

    public void startVideo() {
        ((XActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:startVideo()");
            }
        });
    }

    TimerTask timerTask;
    private SimpleSuccessCallback startCallback;

    public void setStartCallback(SimpleSuccessCallback startCallback) {
        this.startCallback = startCallback;
    }
}
