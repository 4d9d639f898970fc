/*
 * WebView that turns comma-separated asset names, taken from XML attributes or setAssets, into
 * stylesheet and script tags. It injects those tags into HTML at a head marker or places them in
 * front of it. Paragraph tags are rewritten as line breaks before loading. After each loadUrl it
 * reapplies the app locale unless that is switched off.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.Settings;
import com.application.xeropan.views.NonLeakingWebView;

import java.io.IOException;
import java.util.Arrays;

public class XWebView extends NonLeakingWebView {
	/**
	 * Selectors for getImports; any value other than CSS is treated as JS.
	 */
	private static int CSS = 0, JS = 1;
	/**
	 * setHtml replaces this marker with the collected tags.
	 */
	private static String HTML_PATTERN_HEAD = "<!-- {CONTENT_HEAD} -->";
	private static String HTML_PATTERN_JQUERY = "<script src=\"file:///android_asset/js/jquery-2.1.1.min.js\" type=\"text/javascript\"></script>";
	/**
	 * Accumulated tag markup. css only grows, while setAssets and the jQuery attribute overwrite
	 * js.
	 */
	private String js = "", css = "";
	private boolean jQuery = false;
	private boolean localeRefresh = true;

	public XWebView(Context context) {
		super(context);
		// Only this constructor sets a hardware layer.
		setLayerType(LAYER_TYPE_HARDWARE, null);
		Log.d("WEBVIEW LAYER", getLayerType() + "!");
	}

	public XWebView(Context context, String css, String js) {
		super(context);
		setAssets(css, js);
	}

	public XWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(attrs);
	}

	public XWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttrs(attrs);
	}

	private String getImports(String files, int type) {
		String imports = "";
		// Null input yields an empty string.
		if (files != "" && files != null) {
			String[] fileXs;
			// ", " is tried before ",". For example "a,b" gives two names, but the mixed "a, b,c"
			// splits into "a" and "b,c".
			if (files.contains(", ")) {
				fileXs = files.split(", ");
			} else if (files.contains(",")) {
				fileXs = files.split(",");
			} else {
				fileXs = new String[] {files};
			}

			for (String file : fileXs) {
				if (type == CSS) {
					// CSS names get ".css" appended; JS names are used as given, so they must
					// carry their extension.
					String filePath = file + ".css";
					try {
						if (!Arrays.asList(getResources().getAssets().list("css")).contains(filePath)) {
							filePath = file + ".css";
						}
					} catch (IOException e) {
						filePath = file + ".css";
					}

					imports += "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/" + filePath + "\" />";
				} else {
					imports += "<script src=\"file:///android_asset/js/" + file +"\" type=\"text/javascript\"></script>";
				}
			}
		}

		return imports;
	}

	private void setAttrs(AttributeSet attrs) {
		// Long presses are consumed and disabled, but only in the attribute-based constructors.
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});
		setLongClickable(false);

		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.XWebView, 0, 0);

		try {
			jQuery = a.getBoolean(R.styleable.XWebView_jQuery, false);
			if (jQuery) {
				// The jQuery tag is placed before the scripts named by the js attribute.
				js = HTML_PATTERN_JQUERY;
			}

			String css = a.getString(R.styleable.XWebView_css);
			this.css += getImports(css, CSS);
			if (useSmallerLineHeight()) {
				this.css += getImports("content_small_ext", CSS);
			}

			String js = a.getString(R.styleable.XWebView_js);
			this.js += getImports(js, JS);
		} finally {
			// In finally so the TypedArray is recycled even if reading fails.
			a.recycle();
		}
	}

	private boolean useSmallerLineHeight() {
		// Masking keeps only the screen size class.
		int screenLayout = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		int densityDpi = getContext().getResources().getDisplayMetrics().densityDpi;

		// True for small or normal screens at no more than 410 dpi; a normal screen at 480 dpi
		// gives false.
		return screenLayout <= Configuration.SCREENLAYOUT_SIZE_NORMAL && densityDpi <= 410;
	}

	public void clear() {
		setWebChromeClient(null);
		setWebViewClient(null);
		removeAllViews();
		// Destroys the view, so it cannot be used afterwards.
		destroy();
	}

	public void setAssets(String css, String js) {
		this.css += getImports(css, CSS);

		if (useSmallerLineHeight()) {
			this.css += getImports("content_small_ext", CSS);
		}

		jQuery = true;
		// Replaces any earlier js, so scripts from previous calls are dropped.
		this.js = HTML_PATTERN_JQUERY;

		this.js += getImports(js, JS);
	}

	public void setHtml(String html) {
		int fontSize = Settings.FONT_SIZE_NORMAL;
		try {
			fontSize = Settings.FONT_SIZE_NORMAL;
		}catch (Exception e){

		}
		if (fontSize == Settings.FONT_SIZE_BIG) {
			css += "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/content_bigfont.css\" />";
		} else if (fontSize == Settings.FONT_SIZE_SMALL) {
			css += "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/content_smallfont.css\" />";
		}
		String resources = css + js;
		// Every marker is replaced; HTML without the marker loads with no collected tags at all.
		html = html.replace(HTML_PATTERN_HEAD, resources);

		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming only move events blocks dragging while taps and other events still
				// reach the page.
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

  		// Opening paragraph tags with any attributes are removed and closing ones become breaks,
  		// so "<p>A</p><p>B</p>" becomes "A<br>B<br>". The asset base URL lets relative paths
  		// resolve to bundled files.
  		loadDataWithBaseURL("file:///android_asset/", html.replaceAll("<p[^>]*>", "").replaceAll("</p>", "<br>"), "text/html", "utf-8", null);
	}
	
	public void setPureHtml(String html) {
		// Needs no marker: the tags are placed in front of the HTML, which gets the same paragraph
		// rewrite.
		loadDataWithBaseURL("file:///android_asset/", (css + js + html).replaceAll("<p[^>]*>", "").replaceAll("</p>", "<br>"), "text/html", "utf-8", null);
	}

	/**
	 * A web view resets the resources to the device language; by default each page load applies the
	 * app's language again. Screens that show a page as it is switch that off before loading.
	 */
	public void disableLocaleRefresh() {
		localeRefresh = false;
	}

	@Override
	public void loadUrl(String url) {
		// Runs after the load starts, and only when the application context is a
		// XeropanApplication.
		super.loadUrl(url);
		if (localeRefresh && getContext().getApplicationContext() instanceof XeropanApplication) {
			((XeropanApplication) getContext().getApplicationContext()).refreshCurrentLocale();
		}
	}
}
