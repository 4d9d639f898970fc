/*
 * Abstract base that runs a shimmer effect across a group of ShimmerFrameLayouts and tells the
 * subclass through onLoading and onLoaded. startLoading and stopLoading flip isShimming and walk
 * every registered layout. isShimming lets addShimmerLayout start a layout that joins while
 * loading is already running.
 */
package com.application.xeropan.utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.facebook.shimmer.Shimmer;

import java.util.ArrayList;

public abstract class ShimmerLoader {

    private static final float BASE_ALPHA = 1f;
    private static final float HIGHLIGHT_ALPHA = 0.2f;
    /**
     * Shimmer cycle length in milliseconds, passed to setDuration.
     */
    private static final int BASE_DURATION = 1200;


    ArrayList<ShimmerFrameLayout> shimmerLayouts = new ArrayList<>();
    protected boolean isShimming = false;

    public ShimmerLoader() {
    }

    public ShimmerLoader(ShimmerFrameLayout shimmerLayout) {
        shimmerLayouts.add(shimmerLayout);
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * change which layouts start and stop.
     */
    public ShimmerLoader(ArrayList<ShimmerFrameLayout> shimmerLayouts) {
        this.shimmerLayouts = shimmerLayouts;
    }

    public ArrayList<ShimmerFrameLayout> getShimmerLayouts() {
        return shimmerLayouts;
    }

    public void setShimmerLayouts(ArrayList<ShimmerFrameLayout> shimmerLayouts) {
        this.shimmerLayouts = shimmerLayouts;
    }

    public void addShimmerLayout(ShimmerFrameLayout shimmerLayout) {
        shimmerLayouts.add(shimmerLayout);
        if (isShimming) {
            shimmerLayout.setShimmer(buildShimmer());
            shimmerLayout.startShimmer();
        }
    }

    /**
     * The subclass hook runs before any layout starts shimmering.
     */
    public void startLoading() {
        isShimming = true;
        onLoading();
        for (ShimmerFrameLayout shimmerFrameLayout : shimmerLayouts) {
            shimmerFrameLayout.setShimmer(buildShimmer());
            shimmerFrameLayout.startShimmer();
        }
    }

    /**
     * A fresh Shimmer is built for each layout. It runs from full base alpha 1 to highlight alpha
     * 0.2 over 1200 ms. Auto-start is off, so shimmering begins only at the explicit startShimmer
     * call.
     */
    private Shimmer buildShimmer() {
        return new Shimmer.AlphaHighlightBuilder()
                .setBaseAlpha(BASE_ALPHA)
                .setHighlightAlpha(HIGHLIGHT_ALPHA)
                .setDuration(BASE_DURATION)
                .setAutoStart(false)
                .build();
    }

    /**
     * Besides stopping, each layout's shimmer is set to null and its animation cleared, so a later
     * startLoading always installs a new Shimmer.
     */
    public void stopLoading() {
        isShimming = false;
        onLoaded();
        for (ShimmerFrameLayout shimmerFrameLayout : shimmerLayouts) {
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setShimmer(null);
            shimmerFrameLayout.clearAnimation();
        }
    }

    protected abstract void onLoaded();

    protected abstract void onLoading();

}
