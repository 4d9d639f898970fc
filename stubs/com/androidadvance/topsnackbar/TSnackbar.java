// Replacement for TSnackbar (com.androidadvance.topsnackbar), which Maven does not serve: a message bar shown at the top of a layout, one at a time.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar is a LinearLayout holding a TextView whose id is the app's {@code R.id.snackbar_text}.
 * Showing a bar dismisses the one shown before it; a timed bar removes itself after its time.
 */
public final class TSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final long SHORT_MILLIS = 1500L;
    private static final long LONG_MILLIS = 2750L;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static TSnackbar current;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final int duration;
    private final Runnable dismissRunnable = this::dismiss;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        view = new LinearLayout(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(0xFF323232);
        TextView textView = new TextView(context);
        textView.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        textView.setTextColor(0xFFFFFFFF);
        textView.setText(text);
        view.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new TSnackbar(parent, text, duration);
    }

    /** The given view if it is a layout, else its nearest FrameLayout ancestor. */
    private static ViewGroup findParent(View view) {
        // Any layout is taken as it stands, and the first FrameLayout ancestor is used; the
        // library instead looks for a CoordinatorLayout or the window's content frame.
        if (view instanceof ViewGroup) {
            return (ViewGroup) view;
        }
        View candidate = view;
        while (candidate != null) {
            if (candidate instanceof FrameLayout) {
                return (ViewGroup) candidate;
            }
            candidate = candidate.getParent() instanceof View ? (View) candidate.getParent() : null;
        }
        return null;
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (current != null && current != this) {
            current.dismiss();
        }
        current = this;
        // The bar is added at once with no slide-in, and dismiss removes it with no exit
        // animation, unlike the library's bar, which animates in and out.
        if (view.getParent() == null) {
            ViewGroup.LayoutParams params = parent instanceof FrameLayout
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(view, params);
        }
        HANDLER.removeCallbacks(dismissRunnable);
        if (duration != LENGTH_INDEFINITE) {
            HANDLER.postDelayed(dismissRunnable, duration == LENGTH_SHORT ? SHORT_MILLIS : LONG_MILLIS);
        }
    }

    public void dismiss() {
        HANDLER.removeCallbacks(dismissRunnable);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (current == this) {
            current = null;
        }
    }
}
