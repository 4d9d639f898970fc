/*
 * Flow layout that places visible children left to right and wraps to a new row when the next
 * child would go past the width. Each child's LayoutParams width is the horizontal gap after it,
 * and its LayoutParams height is added to the row height. Every row uses the tallest such height.
 * onMeasure records the available width in www and the row height in line_height. onLayout then
 * places the children and saves where the next child would go, which getNextXPos, getNextYPos and
 * calculateNext expose to callers that want to fit in another view.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PredicateLayout
        extends ViewGroup

{

    private int line_height;
    public String azonosito;
    int www;
    int yyy;
    /**
     * Cleared in onLayout at the first wrap; nothing sets it back to true.
     */
    boolean oneLine = true;

    boolean changeable = true;

    int nextXPos = 0;
    int nextYPos = 0;

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Moves the next position to a new line when a child of the given width no longer fits
    public void calculateNext(int childHeight, int childWidth) {
        // Compares against www from the last measure pass. For example, a next x of 250, a child
        // width of 60 and www 300 give 310 > 300, so the position moves to x 0 on the next row.
        if (nextXPos + childWidth > www) {
            nextXPos = 0;
            nextYPos += line_height;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                LayoutParams params = child.getLayoutParams();
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += line_height;
                    oneLine = false;
                }
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                // Advances by the child width plus its LayoutParams width, which is used as the
                // gap.
                xpos += childw + params.width;
                // When the loop ends, this holds the x just past the last visible child.
                nextXPos = xpos;
                nextYPos = ypos;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        www = widthSize;
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        yyy = heightSize;
        int count = getChildCount();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        int line_height = 0;
        int rows = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams params = child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                // Row height is the tallest child so far plus its LayoutParams height, and all
                // rows share it.
                line_height = Math.max(line_height, child.getMeasuredHeight() + params.height);

                if (xpos + childw > widthSize) {
                    xpos = getPaddingLeft();
                    ypos = ypos + line_height;
                    rows++;
                }
                xpos += childw + params.width;
            }
        }

        if (count == 0) {
            nextXPos = 0;
        }

        this.line_height = line_height;
        // Height comes from the row count. Example with no padding, width 300 and three 120px
        // children with the default 1px gap: x goes 0, 121, 242, and the third child wraps, so
        // rows is 1. With 40px-tall children line_height is 41, so an UNSPECIFIED height is 0 + 41
        // + 41 = 82.
        ypos = getPaddingTop() + rows * line_height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightSize = ypos + line_height;

        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // AT_MOST only shrinks to fit the content; taller content keeps the offered size.
            if (ypos + line_height < heightSize) {
                heightSize = ypos + line_height;
            }
        } else {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    public boolean isOneLine() {
        return oneLine;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {

        // Gives each child a 1px gap to its right and 1px of extra row height.
        return new LayoutParams(1, 1); // default of 1px spacing
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Accepts any non-null params, since all of them are ViewGroup.LayoutParams.
        if (p instanceof LayoutParams) {
            return true;
        }
        return false;
    }

    @Override
    public void addView(View child) {
        super.addView(child);

    }

    public int getLineHeight() {
        return line_height;
    }

    public int getNextXPos() {
        return nextXPos;
    }

    public int getNextYPos() {
        return nextYPos;
    }

    public void init(boolean changeable) {
        this.changeable = changeable;
    }
}
