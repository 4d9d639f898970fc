/*
 * Shows a titled panel of one or more HTML fragments, each in its own web view, for a test help
 * screen, and for GRAMMAR it may also show a tooltip. bind stores the type and texts and clears
 * old web views; the views are only filled once init has run, and init replays a bind that came
 * earlier. setWebView(String) builds and configures each web view, and setWebView(List) puts them
 * all into the container in order. Page script calls back through the "android" interface:
 * expression clicks fetch the expression in the background and show a dialog on the UI thread,
 * while text clicks show a translation toast. The view is on ServiceBus only while attached to a
 * window.
 */
package com.application.xeropan.tests.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.core.event.CanNotTranslateNotificationEvent;
import com.application.xeropan.core.event.Event;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.ExpressionPopupHelper;
import com.application.xeropan.utils.ToastHelper;
import com.application.xeropan.views.NonLeakingWebView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_test_help_container)
public class TestHelpContainerView extends FrameLayout {
    /**
     * The type picks the title string, and only GRAMMAR also asks for the tooltip.
     */
    public enum TestHelpContainerType {GRAMMAR, LESSON_CONTENT, METHODIC}

    @ViewById
    TextView title;
    @ViewById
    LinearLayout webViewContainer;
    @ViewById
    FrameLayout tooltipContainer;

    @Bean
    WebServerService webServerService;

    @Bean
    ToastHelper toastHelper;

    @Bean
    ExpressionPopupHelper expressionPopupHelper;

    @Bean
    TooltipManager tooltipManager;

    /**
     * Web views built by setWebView(String), in creation order; only clear empties it, and
     * setWebView(List) re-adds every entry to the container.
     */
    private List<XWebView> webViews = new ArrayList<>();

    /**
     * Set by the client callbacks of every web view this panel creates, so one started load sets
     * it for all of them; the console handler reads it before reloading.
     */
    boolean isLoading = false;
    boolean isLoaded = false;

    /**
     * Lets only one expression lookup run at a time: a click clears it, and a failed request or a
     * shown dialog sets it back.
     */
    boolean wordCardOpenEnabled = true;

    /**
     * Set by init; before then the injected views are null, so bind only stores its arguments.
     */
    private boolean isAfterViews = false;

    private TestHelpContainerType type;
    private List<String> texts;

    public TestHelpContainerView(Context context) {
        super(context);
    }

    public TestHelpContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestHelpContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TestHelpContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Passed unchanged to the translation toast; it stays 0 until setViewPagerHeight is called.
     */
    private int viewPagerHeight = 0;

    /**
     * clear runs before any web view is built, so views from an earlier bind are released and
     * dropped rather than shown again. The tooltip is hidden first, and only the GRAMMAR case may
     * show it again.
     */
    public void bind(TestHelpContainerType type, List<String> texts) {
        this.texts = texts;
        this.type = type;
        clear();

        if (isAfterViews) {
            webViewContainer.setVisibility(View.VISIBLE);
            tooltipContainer.setVisibility(View.GONE);
            switch (type) {
                case GRAMMAR://miniGrammar
                    setWebView(texts);
                    title.setText(getResources().getString(R.string.TestHelpContainerView_grammar));
                    createTooltip();
                    break;
                case LESSON_CONTENT://Lesson content
                    setWebView(texts);
                    title.setText(getResources().getString(R.string.TestHelpContainerView_lesson_content));
                    break;
                case METHODIC://test methodic
                    title.setText(getResources().getString(R.string.TestHelpContainerView_methodic));
                    setWebView(texts);
                    break;
            }
        }
    }

    /**
     * Each XWebView gets its own clear before the list is emptied; the container keeps its
     * children until the next setWebView(List) removes them.
     */
    public void clear() {
        for (XWebView webView : webViews) {
            webView.clear();
        }
        webViews.clear();
    }

    /**
     * Appends one web view per text and then rebuilds the container from the whole list. bind
     * clears first, so texts ["a", "b"] leave exactly two views, in that order; an empty list
     * leaves the container empty.
     */
    public void setWebView(List<String> texts) {
        for (String text : texts) {
            setWebView(text);
        }
        webViewContainer.removeAllViews();
        for (XWebView webView : webViews) {
            webViewContainer.addView(webView);
        }
    }

    /**
     * The old tooltip is removed before a new one is created, so repeated binds do not stack
     * tooltips.
     */
    public void createTooltip() {
        if (tooltipManager.shouldShow(TooltipType.MINI_GRAMMAR)) {
            tooltipContainer.removeAllViews();
            tooltipContainer.setVisibility(View.VISIBLE);
            tooltipManager.createTooltip(getContext(), TooltipType.MINI_GRAMMAR, tooltipContainer);
        }
    }

    /**
     * Wraps the text in a div with class content, e.g. "Hi" becomes "<div
     * class='content'>Hi</div>". The one-element array gives each web view its own reload flag
     * that the anonymous console handler can change.
     */
    public void setWebView(String text) {
        final XWebView webView = new XWebView(getContext(), "content_new", "content.js");
        final String html = "<div class='content'>" + text + "</div>";
        final boolean[] reloaded = {false};
        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient((XActivity) getContext()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the page finishes, the page's own contentEvent script function is run.
                webView.loadUrl("javascript:contentEvent()");
                isLoaded = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
            }
        });
        final WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // JavaScript must be on for contentEvent and for the page to reach the
        // @JavascriptInterface methods below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                XLog.i("CONSOLE CONTENT:", consoleMessage.message());
                // A message whose level ordinal is 3, after a load has started, stops the load and
                // loads the same HTML again, once per web view. This check depends on the order of
                // ConsoleMessage.MessageLevel.
                if (consoleMessage.messageLevel().ordinal() == 3 && isLoading && !reloaded[0]) {
                    reloaded[0] = true;
                    webView.stopLoading();
                    webView.setPureHtml(html);
                }
                // Returning false leaves the message to the default WebChromeClient handling.
                return false;
            }
        });
        webView.setPureHtml(html);
        // Exposes this view to page script under the name "android", which is how
        // onClickExpression and onClickTextForTranslation are reached.
        webView.addJavascriptInterface(this, "android");
        XLog.d("WebViewContent", html);
        // The view is only listed here; it is added to the container by setWebView(List).
        webViews.add(webView);
    }

    /**
     * Runs after the views are injected; a bind that came earlier, with a type and texts stored,
     * is replayed now.
     */
    @AfterViews
    void init() {
        isAfterViews = true;
        if (type != null && texts != null) {
            bind(type, texts);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so events are only received while
        // attached.
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }

    /**
     * Called from page script. The flag is cleared before the request, so repeated taps are
     * ignored until the request ends. A non-numeric id makes Integer.parseInt throw
     * NumberFormatException.
     */
    @JavascriptInterface
    public void onClickExpression(String id) {
        if (wordCardOpenEnabled) {
            wordCardOpenEnabled = false;
            getContentExpression(Integer.parseInt(id), null);
        }
    }

    /**
     * When the app's notifications are disabled, no toast is shown and a
     * CanNotTranslateNotificationEvent is posted instead.
     */
    @JavascriptInterface
    public void onClickTextForTranslation(String text) {
        if (NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            toastHelper.translateWordAndShowInToast(getContext(), text, viewPagerHeight);
        } else {
            ServiceBus.triggerEvent(new CanNotTranslateNotificationEvent());
        }
    }

    /**
     * Runs off the main thread through the generated subclass. Success passes the result to
     * notifyUi, and failure only re-enables clicks.
     */
    @Background
    public void getContentExpression(int expressionId, final DialogInterface.OnCancelListener cancelListener) {
        webServerService.getExpression(expressionId, new Callback<ExpressionDTO>() {
            @Override
            public void success(ExpressionDTO expressionDTO, Response response) {
                notifyUi(expressionDTO, cancelListener);
            }

            @Override
            public void failure(RetrofitError error) {
                wordCardOpenEnabled = true;
            }
        });
    }

    /**
     * Runs on the UI thread through the generated subclass; clicks are re-enabled after the dialog
     * is requested.
     */
    @UiThread
    public void notifyUi(final ExpressionDTO expressiondto, final DialogInterface.OnCancelListener cancelListener) {
        if (expressionPopupHelper != null) {
            expressionPopupHelper.showWordInfoDialog(getContext(), expressiondto, cancelListener);
        }
        wordCardOpenEnabled = true;
    }

    /**
     * Receives Event posts while this view is registered and does nothing with them.
     */
    @Subscribe
    public void onEvent(Event event) {

    }

    public void setViewPagerHeight(int viewPagerHeight) {
        this.viewPagerHeight = viewPagerHeight;
    }
}
