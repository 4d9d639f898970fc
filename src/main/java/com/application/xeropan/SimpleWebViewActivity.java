/*
 * Shows a web page or caller-supplied HTML under a title bar, with an optional share action.
 * Launch values arrive as @Extra fields, and init runs once the views are bound. It sets up the
 * WebView, then either loads customHtml as base64 data and stops, or loads url and installs a
 * client that hides the loader when the page finishes and sends non-web links to other apps.
 * Sharing either sends shareUrl straight to a chooser or, when shareHash is set, first asks the
 * server to confirm the certificate.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.CertificationShareDTO;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.views.NonLeakingWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_simple_webview)
public class SimpleWebViewActivity extends XActivity {

    @ViewById
    XWebView webView;
    @FragmentById
    TitleBar titleBar;

    /**
     * A non-null shareUrl enables the share button, and a non-null shareHash adds a server round
     * trip before sharing.
     */
    @Extra
    String shareUrl;
    @Extra
    String shareHash;

    /**
     * When it is non-empty it takes precedence over url, and url is never loaded.
     */
    @Extra
    String customHtml;

    @Bean
    ResourceManager resourceManager;

    @Extra
    String url;

    @Extra
    String title;

    @Extra
    boolean hideCoin;
    @Extra
    boolean disableRefreshLocale;


    /**
     * Builds a plain-text ACTION_SEND in a chooser, whose message combines the link with the
     * user's invitation code.
     */
    private void share(String link) {
        Intent sendIntent = new Intent();
        sendIntent.setType("text/plain");
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.Certification_Share_Subject));
        // app.getUser_2() must be non-null here.
        sendIntent.putExtra(Intent.EXTRA_TEXT, StringUtils.parseEmoji(resourceManager.getCertificationShareMessage(this, link, app.getUser_2().getInvitationCode())));
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.Certification_Share)));
    }

    @AfterViews
    public void init() {
        // The loader shown here is hidden either right after custom HTML is handed over or when
        // the URL page finishes.
        showXLoading(0, 0.6f);

        titleBar.init(this, title);

        if (hideCoin) {
            titleBar.hideCoin();
        }

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        // The share button is only offered when shareUrl is set and sessionManager.isDktMember()
        // is false.
        if(shareUrl != null && !sessionManager.isDktMember()) {
            titleBar.showShareOption((View.OnClickListener) view -> {
                if(shareHash != null) {
                    // With a hash, sharing waits for the server to report success.
                    createShareableLinkForCert(shareHash);
                } else {
                    share(shareUrl);
                }
            });
        }

        if(!TextUtils.isEmpty(customHtml)) {

            titleBar.hideCoin();


            // Base64 encoding spares loadData from escaping characters such as '#' and '%' that
            // would otherwise break raw HTML data.
            String encodedHtml = Base64.encodeToString(customHtml.getBytes(), Base64.NO_PADDING);
            webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
            // Hidden right away because the page-finished client is not installed on this path;
            // the return also skips the URL setup.
            hideXLoading();
            return;

        }

        // Applied before loadUrl so that the first load is already affected.
        if (disableRefreshLocale) {
            webView.disableLocaleRefresh();
        }

        webView.loadUrl(url);

        // Installed after loadUrl, so onPageFinished for that load is what ends the loader.
        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient(this) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideXLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-web schemes are handed to an external app instead of the WebView
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    try {
                        // No app is launched when the stored activity reference yields null.
                        Activity activity = activityRef.get();
                        if (activity != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);

                        }

                    } catch (RuntimeException ignored) {
                    }
                    // Stops the attempted load and steps back, so the WebView stays on the page
                    // that held the link.
                    webView.stopLoading();
                    webView.goBack();
                    return true;
                }
                // Web links load in this same WebView, and returning true marks the load as
                // handled here.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The transition is set right after finish, so closing plays the left-to-right animation.
        finish();
        overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
    }

    void createShareableLinkForCert(final String shareHash) {
        webServerService.shareCertification(shareHash, new Callback<CertificationShareDTO>() {
            @Override
            public void success(CertificationShareDTO certificationShareDTO, Response response) {
                // Sharing only happens when the server reports success; a failure leaves the
                // screen unchanged.
                if (certificationShareDTO.isSuccess()) {
                    share(shareUrl);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
