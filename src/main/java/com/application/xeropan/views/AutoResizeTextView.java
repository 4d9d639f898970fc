/*
 * Shrinks this text view's font so its text fits the box it gets from layout, picking a size
 * between a minimum and a maximum by bisecting over StaticLayout heights. A text or size change
 * only sets a pending-resize flag. The next onLayout then runs resizeText with the inner width and
 * height. A text change also puts back the size last applied through setTextSize, which includes
 * the size that resizeText itself last chose. If even the minimum size overflows and ellipsis is
 * on, the text is cut after the last line that fits and "..." is appended. The chosen size is
 * applied in pixels and reported to an optional listener.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;

public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Default bounds, passed to setTextSize as pixels by resizeText, so 28 here means 28 px rather
     * than scaled units.
     */
    public final static float MAX_TEXT_SIZE = 28.0f;
    public final static float MIN_TEXT_SIZE = 16.0f;
    /**
     * Caps the bisection loop; with the default range 16 to 28, the width halves 12, 6, 3, 1.5,
     * 0.75, so the loop stops after four passes.
     */
    private final static int BISECTION_LOOP_WATCH_DOG = 30;
    private boolean mNeedsResize = false;
    /**
     * Last size applied through the overridden setTextSize, in pixels; a value of zero makes
     * resizeText return without doing anything.
     */
    private float mTextSize;
    private float mMaxTextSize = MAX_TEXT_SIZE;
    private float mMinTextSize = MIN_TEXT_SIZE;
    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;
    private boolean mAddEllipsis = true;
    private static final String mEllipsis = "...";
    private OnTextResizeListener mTextResizeListener;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices 0 and 1 of the styleable array are read as the max and min sizes; when an
        // attribute is absent, the class defaults apply.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AutoResizeTextView);
        setMaxTextSize(ta.getFloat(0, MAX_TEXT_SIZE));
        setMinTextSize(ta.getFloat(1, MIN_TEXT_SIZE));
        ta.recycle();
        // Read after super has applied XML and theme styles, so resetTextSize has a starting size
        // to put back.
        mTextSize = getTextSize();
        Log.d("TextSize",   getMinTextSize() + " "+getMaxTextSize() + " -> "+ mTextSize);
    }

    /**
     * Measures on a copy of the paint so the trial sizes tried during bisection never change the
     * size the view actually draws with.
     */
    private int getTextHeight(CharSequence source, TextPaint paint, int width, float textSize) {
        TextPaint paintClone = new TextPaint(paint);
        paintClone.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(source, paintClone, width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
        return layout.getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed || mNeedsResize) {
            // Subtracts compound padding, which covers drawables as well as padding, unlike the
            // no-argument resizeText, which uses plain padding.
            int widthLimit = (r - l) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (b - t) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            // Runs before super.onLayout so the new size is in place for this layout pass.
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        mNeedsResize = true;
        // Restores the last applied size so the new text starts from it; the actual fitting waits
        // for the next onLayout.
        resetTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            mNeedsResize = true;
        }
    }

    public void resetTextSize() {
        if (mTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    public void resizeText() {
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Nothing to fit, no room yet (for example before the first layout), or no known size: the
        // view is left unchanged.
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || mTextSize == 0) {
            return;
        }
        TextPaint textPaint = getPaint();
        float oldTextSize = textPaint.getTextSize();
        float low = mMinTextSize;
        float high = mMaxTextSize;
        // With the defaults the first trial is (16 + 28) / 2 = 22.
        float targetTextSize = (low + high) / 2;

        int textHeight = getTextHeight(text, textPaint, width, targetTextSize);

        int loopWatchDog = 1;

        // Bisect between the min and max text size until the text fits the available height
        while (loopWatchDog++ < BISECTION_LOOP_WATCH_DOG && (high - low > 1.0f)) {
            targetTextSize = (low + high) / 2;
            textHeight = getTextHeight(text, textPaint, width, targetTextSize);
            targetTextSize = (low + high) / 2;
            // Too tall lowers the ceiling, otherwise the floor rises. Example: at 22 px the text
            // needs 130 px but the limit is 100, so the range becomes 16 to 22 and the next trial
            // is 19.
            if (textHeight > height) {
                high = targetTextSize;
            } else {
                low = targetTextSize;
            }
        }

        // low only ever rises to a trial size that fit, so it is either the minimum or the largest
        // size seen to fit; only at the minimum can it still overflow.
        int textHeightMinSize = getTextHeight(text, textPaint, width, low);

        // low equals the minimum exactly only when no trial size fit.
        if (mAddEllipsis && low == mMinTextSize && textHeightMinSize > height) {
            TextPaint paint = new TextPaint(textPaint);
            paint.setTextSize(low);
            StaticLayout layout = new StaticLayout(text, paint, width,
                    Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, false);
            if (layout.getLineCount() > 0) {
                // getLineForVertical(height) gives the line crossing the bottom edge, so minus one
                // is the last line that is wholly visible; -1 means not even the first line fits,
                // and the text is cleared.
                int lastLine = layout.getLineForVertical(height) - 1;
                if (lastLine < 0) {
                    setText("");
                } else {
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = paint.measureText(mEllipsis);

                    // Drops characters from the end of that line one at a time, re-measuring at
                    // the minimum size, until the measured line plus the ellipsis fits the width.
                    while (width < lineWidth + ellipseWidth) {
                        lineWidth = paint.measureText(text.subSequence(start, --end + 1)
                                .toString());
                    }
                    // setText re-enters onTextChanged, which sets the resize flag and resets the
                    // size; both are overridden by the steps below.
                    setText(text.subSequence(0, end) + mEllipsis);

                }
            }
        }

        // Goes through the overridden setTextSize, so mTextSize becomes low and later text changes
        // restore this fitted size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        setLineSpacing(mSpacingAdd, mSpacingMult);
        if (mTextResizeListener != null) {
            mTextResizeListener.onTextResize(this, oldTextSize, low);
        }
        // Cleared last because the setText above sets the flag again through onTextChanged;
        // clearing it earlier would make the next layout fit the already shortened text once more.
        mNeedsResize = false;
    }

    public interface OnTextResizeListener {
        void onTextResize(TextView textView, float oldSize, float newSize);
    }

    /**
     * Stores the spacing so getTextHeight measures with the same line spacing the view draws with.
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    public void setOnResizeListener(OnTextResizeListener listener) {
        mTextResizeListener = listener;
    }

    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        // Schedules a layout pass, but onLayout only refits if the bounds changed or a resize is
        // pending.
        requestLayout();
        invalidate();
    }

    public float getMinTextSize() {
        return mMinTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public void setAddEllipsis(boolean addEllipsis) {
        mAddEllipsis = addEllipsis;
    }

    public boolean getAddEllipsis() {
        return mAddEllipsis;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Keeps mTextSize in pixels whatever unit the caller used, since getTextSize reports
        // pixels.
        mTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mTextSize = getTextSize();
    }

}
