/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * visible window frame on each global layout pass. Listeners are notified only when the state
 * flips. The constructor registers the watcher with the view tree observer, so detection starts at
 * once. The opened flag gates notifications, so repeated layouts while the keyboard stays up
 * produce no extra calls.
 */
package com.application.xeropan.chat.presenter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.application.xeropan.utils.UiUtils;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View activityRootView;
    /**
     * Null entries are skipped during notification. A listener added twice is notified twice, and
     * remove drops only its first occurrence.
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();

    private boolean isSoftKeyboardOpened;
    private int lastSoftKeyboardHeightInPx;

    public SoftKeyboardStateWatcher(View activityRootView) {
        this(activityRootView, false);
    }

    /**
     * Passing true lets a caller start in the opened state, so that the first layout with a small
     * height difference reports a close.
     */
    public SoftKeyboardStateWatcher(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        this.activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {

        final Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        activityRootView.getWindowVisibleDisplayFrame(r);

        int totalHeight = activityRootView.getRootView().getHeight();
        // The visible frame excludes system bars, so the difference and the reported keyboard
        // height include them. Example: total height 2000 and visible height 1200 give a
        // difference of 800.
        int heightDiff = totalHeight - (r.bottom - r.top);

        // With the phone rate of 0.35, the 2000 px example gives a limit of 700. Since 800 is
        // above 700, a keyboard-opened event of 800 px fires.
        float keyboardRate = UiUtils.isTablet(activityRootView.getContext()) ? 0.2F : 0.35F;

        // if more than 'rate' of the height, its probably a keyboard...
        int heightForLimit = (int) (totalHeight * keyboardRate);
        // A difference exactly equal to the limit changes nothing in either state, which leaves a
        // small dead band between opening and closing.
        if (!isSoftKeyboardOpened && heightDiff > heightForLimit) {
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < heightForLimit) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Set only when an open is reported and left unchanged after a close, so it keeps the most
     * recent opened height.
     */
    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;

        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Changes the flag without notifying anyone. The next layout pass compares against the new
     * value.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }

    public static interface SoftKeyboardStateListener {
        void onSoftKeyboardClosed();

        void onSoftKeyboardOpened(int keyboardHeightInPx);
    }
}
