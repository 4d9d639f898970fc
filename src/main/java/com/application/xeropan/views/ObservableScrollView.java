package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.application.xeropan.presentation.HidingScrollListener;

/**
 * A ScrollView that reports its scrolling to a listener (and to a tutorial that follows it), and
 * whose scrolling by touch can be switched off.
 */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    /**
     * Called when a list has been scrolled to its end, so the next page can be loaded.
     */
    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    private OnScrollChangedListener onScrollChangedListener;
    private HidingScrollListener onTutorialScrollChangedListener;
    private boolean scrollingEnabled = true;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public void setOnTutorialScrollChangedListener(HidingScrollListener onTutorialScrollChangedListener) {
        this.onTutorialScrollChangedListener = onTutorialScrollChangedListener;
    }

    /**
     * While disabled, touches do not scroll the view; scrolling from code still works.
     */
    public void setScrollingEnabled(boolean enabled) {
        this.scrollingEnabled = enabled;
    }

    /**
     * Drops the listeners, so a view that is left no longer holds the screen that set them.
     */
    public void clear() {
        onScrollChangedListener = null;
        onTutorialScrollChangedListener = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        if (onTutorialScrollChangedListener != null) {
            onTutorialScrollChangedListener.onMovedClear(t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
