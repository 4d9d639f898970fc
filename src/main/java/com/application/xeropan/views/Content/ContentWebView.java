/*
 * Renders an HTML string in an XWebView and lets the page's JavaScript ask for a word card.
 * setWebView installs the clients, enables JavaScript, loads the HTML and exposes this object to
 * the page as "android"; when a load finishes, it calls the page's contentEvent(). A tap reported
 * through onClickExpression fetches the expression in the background, and notifyUi shows the
 * popup. Two flags allow one fetch and one popup at a time, and the popup's hidden event arrives
 * over the default EventBus only while the view is attached.
 */
package com.application.xeropan.views.Content;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.core.event.ExpressionPopupHiddenEvent;
import com.application.xeropan.core.event.ExpressionPopupShownEvent;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.ExpressionPopupHelper;
import com.application.xeropan.views.NonLeakingWebView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.content_webview)
public class ContentWebView extends LinearLayout {

    @ViewById
    XWebView webView;

    @ViewById
    LinearLayout root;

    @Bean
    WebServerService webServerService;

    @Bean
    ExpressionPopupHelper expressionPopupHelper;

    /**
     * True between onPageStarted and onPageFinished; the console handler reloads only within that
     * window.
     */
    boolean isLoading = false;
    boolean isLoaded = false;
    /**
     * Cleared when a fetch starts and set again on success or failure.
     */
    boolean wordCardOpenEnabled = true;
    /**
     * Set when a popup opens, cleared by ExpressionPopupHiddenEvent.
     */
    boolean expressionPopupIsShowing = false;

    public ContentWebView(Context context) {
        super(context);
    }

    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(String html) {
        webView.setBackgroundColor(getResources().getColor(R.color.testBackground));
        setWebView(html);
    }

    public void clear() {
        root.removeAllViews();
        webView.clear();
    }

    /**
     * With the helper set to null, notifyUi shows no further popups for this view.
     */
    public void closeWordDialogs(){
        if(expressionPopupHelper!=null) {
            expressionPopupHelper.closeDialogs(null);
            expressionPopupHelper = null;
        }
    }

    /**
     * Runs on the WebView's JavaScript thread, not the UI thread; id must be a decimal integer, or
     * parseInt throws.
     */
    @JavascriptInterface
    public void onClickExpression(String id) {
        if(wordCardOpenEnabled) {
            wordCardOpenEnabled = false;
            getContentExpression(Integer.parseInt(id), null);
        }
    }



    @Background
    public void getContentExpression(int id, final DialogInterface.OnCancelListener cancelListener) {
        webServerService.getExpression(id, new Callback<ExpressionDTO>() {
            @Override
            public void success(ExpressionDTO expressionDTO, Response response) {
                notifyUi(expressionDTO, cancelListener);
            }

            @Override
            public void failure(RetrofitError error) {
                // Lets a later tap try again after a failed fetch.
                wordCardOpenEnabled = true;
            }
        });
    }

    @UiThread
    public void notifyUi(final ExpressionDTO expressionDTO, final DialogInterface.OnCancelListener cancelListener) {
        // A result is dropped while another popup is open or after closeWordDialogs; taps are
        // re-enabled either way.
        if (expressionPopupHelper != null && !expressionPopupIsShowing) {
            expressionPopupIsShowing = true;
            ServiceBus.triggerEvent(new ExpressionPopupShownEvent());
            expressionPopupHelper.showWordInfoDialog(getContext(), expressionDTO, cancelListener, true);
        }

        wordCardOpenEnabled = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);

        // Closes any open popup so it does not outlive the view.
        if (expressionPopupHelper != null) {
            expressionPopupHelper.closeDialogs(null);
        }
    }

    @Subscribe
    public void onExpressionPopupHiddenEvent(ExpressionPopupHiddenEvent event){
        expressionPopupIsShowing = false;
    }


    public void setWebView(final String html) {
        // getContext() must be an XActivity, or the cast throws.
        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient((XActivity) getContext()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                isLoading = false;
                webView.loadUrl("javascript:contentEvent()");
                isLoaded = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {

            // Reloads the HTML when an error-level console message arrives while the page is loading
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                XLog.i("CONSOLE CONTENT:", consoleMessage.message());
                if (consoleMessage.messageLevel().ordinal() == 3 && isLoading) {
                    webView.stopLoading();
                    webView.setPureHtml(html);
                }
                // Returning false leaves the message to default handling as well.
                return false;
            }

        });
        webView.setPureHtml(html);
        // Pages call onClickExpression as android.onClickExpression(id).
        webView.addJavascriptInterface(this, "android");
        XLog.d("WebViewContent", html);
    }
}
