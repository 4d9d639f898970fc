/*
 * Values are set once by the constructor, in start, top, end, bottom order, and are only read back
 * afterwards. Nothing here changes them or checks their sign.
 */
package com.application.xeropan.utils;

/**
 * Four sizes in pixels, one per side: start, top, end, bottom.
 */
public class SizeDimension {

    private int start;
    private int top;
    private int end;
    private int bottom;

    public SizeDimension(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }

    public int getStart() {
        return start;
    }

    public int getTop() {
        return top;
    }

    public int getEnd() {
        return end;
    }

    public int getBottom() {
        return bottom;
    }
}
