package com.application.xeropan.models;

/**
 * Replaces the image key in a dialog message with a drawable of the given size (a dimen
 * resource); 0 resource ids fall back to the dialog's defaults.
 */
public class ImageSpanDelegate {

    private String imageKey;
    private int drawableResId;
    private int sizeResId;
    private int drawableBottomPaddingResId;

    public ImageSpanDelegate(String imageKey, int drawableResId, int sizeResId) {
        this.imageKey = imageKey;
        this.drawableResId = drawableResId;
        this.sizeResId = sizeResId;
    }

    public ImageSpanDelegate(String imageKey, int drawableResId, int sizeResId, int drawableBottomPaddingResId) {
        this(imageKey, drawableResId, sizeResId);
        this.drawableBottomPaddingResId = drawableBottomPaddingResId;
    }

    public String getImageKey() {
        return imageKey;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public int getSizeResId() {
        return sizeResId;
    }

    public int getDrawableBottomPaddingResId() {
        return drawableBottomPaddingResId;
    }
}
