package com.application.xeropan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds what the user sees on a screen: shown views by their text, and taps on a list's item as a
 * finger does (for lists that listen to touches rather than clicks).
 */
public final class ScreenViews {

    private ScreenViews() {
    }

    /** The shown text views under root whose text is the given one. */
    public static List<TextView> withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The texts of the shown text views under view, each followed by '|'. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** Whether view is shown whole inside root, within the height that root is opened to. */
    public static boolean shownWithin(View root, View view) {
        int top = 0;
        for (View v = view; v != root; v = (View) v.getParent()) {
            if (!(v.getParent() instanceof View)) {
                return false;
            }
            top += v.getTop();
        }
        return view.isShown() && view.getHeight() > 0 && top + view.getHeight() <= root.getHeight();
    }

    /** Whether the whole of view is on the screen: shown, and cut by no scroll view nor the window's edge. */
    public static boolean shownWhole(View view) {
        Rect seen = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /** The nearest ancestor of view (or view itself) of the given type. */
    public static <T extends View> T ancestor(View view, Class<T> type) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " around " + view);
    }

    /** A finger's tap on the middle of child, sent to its list. */
    public static void tap(ViewGroup list, View child) {
        touch(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }

    /**
     * A finger's tap on the middle of view where the screen shows it, sent to its window: a hidden
     * or covered view takes none. The caller lets the main looper run for the click.
     */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** The same for a view turned (setRotation about any pivot): its middle is taken where it is drawn. */
    public static void tapTurned(View view) {
        int[] at = new int[2];
        View parent = (View) view.getParent();
        parent.getLocationInWindow(at);
        float[] middle = {view.getWidth() / 2f, view.getHeight() / 2f};
        view.getMatrix().mapPoints(middle);
        touch(view.getRootView(), at[0] - parent.getScrollX() + view.getLeft() + middle[0],
                at[1] - parent.getScrollY() + view.getTop() + middle[1]);
    }

    /** The same at x from view's left (a place on a slider, say). */
    public static void tap(View view, float x) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + x, at[1] + view.getHeight() / 2f);
    }

    /** Scrolls the scroll views around view, as the user's swipe does, until view is in sight. */
    public static void scrollTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
    }

    /**
     * The picture of the screen that shows view, as drawn for the user (the test runs with
     * Robolectric's native graphics), also saved as target/screens/name.png to look at.
     */
    public static Bitmap picture(View view, String name) {
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return save(bitmap, name);
    }

    private static Bitmap save(Bitmap bitmap, String name) {
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return bitmap;
    }

    /**
     * The phone's screen while window (a dialog's or a see-through activity's) is up over below:
     * below's window, the dim that window asks for, then window where its gravity places it.
     * Robolectric draws and places each window alone. Also saved as target/screens/name.png.
     */
    public static Bitmap phonePicture(Window below, Window window, String name) {
        Bitmap bitmap = picture(below.getDecorView(), name);
        Canvas canvas = new Canvas(bitmap);
        WindowManager.LayoutParams params = window.getAttributes();
        if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
        }
        Rect frame = onPhone(window, window.getDecorView());
        canvas.translate(frame.left, frame.top);
        window.getDecorView().draw(canvas);
        return save(bitmap, name);
    }

    /** Where view, shown in window, lies on the phone's screen (see phonePicture). */
    public static Rect onPhone(Window window, View view) {
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        View decor = window.getDecorView();
        WindowManager.LayoutParams params = window.getAttributes();
        Rect frame = new Rect();
        Gravity.apply(params.gravity, decor.getWidth(), decor.getHeight(),
                new Rect(0, 0, screen.widthPixels, screen.heightPixels), params.x, params.y, frame);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        frame.offset(at[0], at[1]);
        frame.right = frame.left + view.getWidth();
        frame.bottom = frame.top + view.getHeight();
        return frame;
    }

    /** The colour that the picture shows 4dp inside view's right edge, halfway down: what its words stand on. */
    public static int behind(Bitmap picture, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return picture.getPixel(at[0] + view.getWidth() - Math.round(4 * view.getResources().getDisplayMetrics().density), at[1] + view.getHeight() / 2);
    }

    /** The same for view shown in window, on the phone's picture (see phonePicture). */
    public static int behind(Bitmap picture, Window window, View view) {
        Rect frame = onPhone(window, view);
        return picture.getPixel(frame.right - Math.round(4 * view.getResources().getDisplayMetrics().density), frame.centerY());
    }

    /** Fails unless text stands whole on the screen, off its left edge, readable on the picture. */
    public static void seen(Bitmap picture, TextView text) {
        int[] at = new int[2];
        text.getLocationInWindow(at);
        boolean readable = readable(text.getCurrentTextColor(), behind(picture, text));
        if (!shownWhole(text) || at[0] <= 0 || !readable) {
            throw new AssertionError("\"" + text.getText() + "\": whole " + shownWhole(text) + ", at x " + at[0] + ", readable " + readable);
        }
    }

    /** Whether text of one colour reads on another: their contrast ratio is at least 3, large text's least. */
    public static boolean readable(int text, int behind) {
        return contrast(text, behind) >= 3;
    }

    /** The contrast ratio of two colours: small text reads at 4.5 or more. */
    public static double contrast(int text, int behind) {
        double a = luminance(text) + 0.05;
        double b = luminance(behind) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    private static double luminance(int color) {
        double[] weights = {0.2126, 0.7152, 0.0722};
        double luminance = 0;
        for (int i = 0; i < 3; i++) {
            double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
            luminance += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return luminance;
    }

    private static void touch(View target, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        target.dispatchTouchEvent(down);
        target.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
