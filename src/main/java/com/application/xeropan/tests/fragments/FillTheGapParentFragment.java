/*
 * Bridges a fill-the-gap test between native code and a script running in the web view. setWebView
 * loads the test text, registers this fragment under the name android and starts the script once
 * the page has finished loading. The annotated methods are the script's way back in, reporting gap
 * counts, new choices and the result. Checking happens once: onCheckClicked sets isChecked and,
 * after a short delay, asks the script to check the test.
 */
package com.application.xeropan.tests.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.views.NonLeakingWebView;
import com.application.xeropan.views.TestCorrectionView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class FillTheGapParentFragment extends TestFragment {

    /**
     * Last tag list id sent by setTags.
     */
    protected int currentTagListId = 0;
    /**
     * allGaps and filledGaps both start at 0, so isReadyForCheck returns true until the script
     * reports counts.
     */
    protected int allGaps = 0;
    protected int filledGaps = 0;
    /**
     * True between page start and page finish; console messages trigger a reload only in that
     * window.
     */
    protected boolean isLoading;
    protected boolean isChecked = false;
    protected abstract XWebView webView();

    protected abstract View audio();

    protected abstract TestCorrectionView testCorrectionView();

    protected abstract void enableCheckIfNeeded();

    protected abstract void setTestInUI(boolean result, int selectedIndex, int correctIndex);

    @JavascriptInterface
    public void setTestTagListener() {
        enableCheckIfNeeded();
    }

    @JavascriptInterface
    public void setFilledGaps(int filledGaps) {
        Log.d("setFilledGaps", String.valueOf(filledGaps));
        this.filledGaps = filledGaps;
    }

    /**
     * With 3 gaps and 2 filled this returns false; with 3 and 3 it returns true.
     */
    public boolean isReadyForCheck() {
        Log.d("GAPS: ", allGaps + " " + filledGaps);
        return allGaps == filledGaps;
    }

    /**
     * Does nothing here; subclasses override it to show the choices.
     */
    protected void setAdapter(final String[] array, final String s) {

    }

    @SuppressLint("JavascriptInterface")
    protected void setWebView() {
        Log.d("!!!!!!TEXT!!!!!!", test.getText());
        // The test text is wrapped in a content div; the same string is reused for the reload in
        // the console handler.
        final String html = "<div class=\"content\">" + test.getText() + "</div>";
        // Long presses are consumed and long-click is turned off.
        webView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView().setLongClickable(false);
        webView().setWebViewClient(new NonLeakingWebView.MyWebViewClient(getActivity()) {

            @Override
            public void onPageFinished(WebView view, String url) {
                isLoading = false;
                if (webView() != null) {
                    // Starts the page's script once loading has finished; skipped if the view has
                    // been released.
                    webView().loadUrl("javascript:startProcessing()");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
            }

        });
        WebSettings webSettings = webView().getSettings();

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView().setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                XLog.i("CONSOLE TEST5:", cmsg.message());
                // When the level's ordinal is 3 while the page is still loading, loading stops and
                // the same HTML is loaded again. Returning false leaves the default console
                // handling in place.
                if (cmsg.messageLevel().ordinal() == 3) {
                    if (isLoading) {
                        webView().stopLoading();
                        webView().setPureHtml(html);

                        XLog.i("WEBVIEW TEST5:", "Akkor töltsük újra !");
                    }
                }
                return false;
            }
        });

        webView().setPureHtml(html);

        // Exposes this fragment's annotated methods to the page's script under the name android.
        webView().addJavascriptInterface(FillTheGapParentFragment.this, "android");
    }

    @JavascriptInterface
    public void showWebView() {
        showWebViewInUi();
    }

    @JavascriptInterface
    public void setGapsCount(int i) {
        Log.d("setGapsCount", String.valueOf(i));
        allGaps = i;
    }

    protected void checkTest() {
        if (webView() != null) {
            // Posting to the view runs loadUrl on the UI thread, since checkTest is reached from a
            // Timer thread.
            this.webView().post(() -> webView().loadUrl("javascript:checkTest()"));
        }
    }

    protected void checkTestWithDelay() {
        // The timer runs the check once after 200ms and then cancels itself, which ends its
        // thread.
        final Timer t = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                checkTest();
                t.cancel();
            }
        };
        t.schedule(timerTask, 200L);
    }

    public void onCheckClicked() {
        // Only the first click starts a check; later clicks do nothing.
        if (!isChecked) {
            isChecked = true;
            checkTestWithDelay();
        }
    }

    @JavascriptInterface
    public void setTestResult(boolean isCorrect, int selectedIndex, int correctIndex) {
        setTestInUI(isCorrect, selectedIndex, correctIndex);
    }

    @JavascriptInterface
    public void setTags(final int tagListId, final String s, final String latestPressedId) {
        Log.d("setTags", tagListId + " " + s + " => " + latestPressedId);
        // split drops trailing empty strings, so "a;b;" gives two choices, a and b.
        final String[] array = s.split(";");
        currentTagListId = tagListId;
        setAdapter(array, latestPressedId);
    }

    @Override
    public void showCorrectAnswer() {
        if (webView() != null) {
            this.webView().post(() -> {
                webView().loadUrl("javascript:correctionTest()");
            });
        }
    }

    public void showWebViewInUi() {
        if (webView() != null) {
            this.webView().post(() -> webView().setVisibility(View.VISIBLE));
        }
    }

    protected void hideAudioIfShown() {
        if (audio() != null && audio().getVisibility() == View.VISIBLE) {
            audio().setVisibility(View.INVISIBLE);
        }
    }

    @JavascriptInterface
    public void showCorrectionPopup(final String correctAnswer) {
        // Script calls arrive off the UI thread, so the binding is posted to the main looper. A
        // correction view that is already bound is left unchanged.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (!testCorrectionView().isBound()) {
                hideAudioIfShown();
                testCorrectionView().bindForFillTheGap(test, correctAnswer, Boolean.FALSE, getWrongAnswerTitle(), getCorrectAnswerTranslation(), test.isGoogleTranslated());
                showCorrectAnswerView();
            }
        });
    }

    /**
     * Returns the test's translated sentence unless a subclass overrides it.
     */
    protected String getCorrectAnswerTranslation() {
        return test.getTranslatedSentence();
    }
}
