/*
 * Hosts a single web view that is created once the container view exists and loads a fixed HTML
 * string. clear detaches and destroys the web view. It runs from both onDestroyView and onDestroy,
 * and its null checks make the second call do nothing for the web view.
 */
package com.application.xeropan.tests.fragments;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.core.XWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_web_view_test)
public class WebViewTestFragment extends Fragment {
    /**
     * Created in setWebView and owned by this fragment until clear destroys it.
     */
    XWebView webView;

    @ViewById
    FrameLayout webViewContainer;

    public void clear() {
        // the container is already released when the view was destroyed before
        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
        }
        if (webView != null) {
            webView.setOnLongClickListener(null);
            webView.removeJavascriptInterface("android");
            // Loading a blank page before destroy stops the old content first.
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
    }

    @AfterViews
    public void setWebView() {
        // The application context is used, so the web view does not hold a reference to the
        // activity.
        webView = new XWebView(getActivity().getApplicationContext());
        webViewContainer.addView(webView);

        final String content = "Mivaaaaan?";
        webView.loadData(content, "text/html", "utf-8");
    }
}
