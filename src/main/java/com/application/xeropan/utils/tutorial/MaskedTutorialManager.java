/*
 * Coordinates a one-shot masked tutorial: subclasses supply the focused rounded rectangle, extra
 * shapes, the container, the target view and the views to fade in.
 * showForeFirstThematicClickTutorial runs the hooks in a fixed order: getFocusedArea, onPrepare,
 * getViewsNeedToBeMasked, then it builds and attaches the overlay, then
 * onMaskedTutorialViewInitialized, the fade-in, setUserOption and onScreen. A tap on the target
 * dismisses the overlay, hides and detaches the collected views, and then notifies the callback.
 */
package com.application.xeropan.utils.tutorial;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.game.IslandFragment;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.IslandHudView;
import com.application.xeropan.views.IslandThematicListItemView;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public abstract class MaskedTutorialManager {
    /**
     * Set by the first accepted show call. clear does not reset it, so later calls on the same
     * manager return early.
     */
    protected boolean maskedTutorialAnimBegun;
    protected MaskedTutorialView maskedTutorialView;

    /**
     * All arguments pass straight through. The FIRST_CLASS manager differs from the FIRST_THEMATIC
     * one only in its focused area.
     */
    public static MaskedTutorialManager createMaskedTutorialManager(Type type, IslandFragment islandFragment, IslandThematicListItemView islandThematicListItemView, FrameLayout maskedViewContainer, FrameLayout islandHudMask, FrameLayout islandFragmentBonusLessons, IslandHudView islandHud) {
        switch (type) {
            case FIRST_CLASS:
                return new FirstClassMaskedTutorialManager(islandFragment, islandThematicListItemView, maskedViewContainer, islandHudMask, islandFragmentBonusLessons, islandHud);
            case FIRST_THEMATIC:
                return new FirstThematicMaskedTutorialManager(islandFragment, islandThematicListItemView, maskedViewContainer, islandHudMask, islandFragmentBonusLessons, islandHud);
            default:
                return null;
        }
    }

    private void removeMaskedContainer(List<View> views) {
        for (View view : views) {
            removeMaskedContainer(view);
        }
    }

    /**
     * Null entries are skipped. Otherwise the view is hidden and, if its parent is a ViewGroup,
     * removed from that parent.
     */
    private void removeMaskedContainer(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void clear() {
        maskedTutorialView = null;
    }

    public abstract RoundedRect getFocusedArea();

    public MaskedTutorialView getMaskedTutorialView() {
        return maskedTutorialView;
    }

    public abstract List<View> getViewsNeedToBeMasked();

    public abstract boolean maskedTutorialCanBeShown();

    public abstract void onMaskedTutorialViewInitialized();

    public abstract void onPrepare();

    public abstract void onScreen();

    public abstract List<Shape> provideExtraShapesToClear();

    public abstract ViewGroup provideParentContainer();

    public abstract View provideTargetView();

    public void showForeFirstThematicClickTutorial(Context context, MaskedTutorialViewManagerCallback callback) {
        if (!maskedTutorialCanBeShown() || maskedTutorialAnimBegun) {
            return;
        }
        maskedTutorialAnimBegun = true;
        RoundedRect rounded = getFocusedArea();
        onPrepare();
        final List<View> viewsToInit = getViewsNeedToBeMasked();
        // show() adds the overlay to provideParentContainer at full size. When that container is
        // also a masked view, the fade below applies to the overlay too.
        maskedTutorialView = new MaskedTutorialView.Builder(context, provideParentContainer())
                .setMaskColor(context.getResources().getColor(R.color.tutorial_black_mask))
                .setExtraShapesToClear(provideExtraShapesToClear())
                .setTargetShape(rounded)
                .setTargetView(new ViewTarget(provideTargetView()))
                .setTargetClickListener(() -> {
                    // With a null callback the tap is ignored and the overlay stays. Since the
                    // view fires its listener only once, that overlay then stays for good.
                    // Otherwise teardown finishes before onTargetClick runs.
                    if (callback != null && maskedTutorialView != null) {
                        maskedTutorialView.dismiss();
                        maskedTutorialView = null;
                        removeForeFirstThematicClickTutorial(viewsToInit);
                        callback.onTargetClick();
                    }
                }).show();
        onMaskedTutorialViewInitialized();

        // Views become visible but start fully transparent, so the fade reveals them gradually.
        for (View view : viewsToInit) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }

        // With animations enabled, alpha runs from 0 to 1 over 500 ms; halfway through, every view
        // sits at 0.5. Otherwise views jump straight to full opacity.
        if (UiUtils.isAnimationEnabled(context)) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(valueAnimator -> {
                float alphaVal = (float) valueAnimator.getAnimatedValue();
                for (View view : viewsToInit) {
                    view.setAlpha(alphaVal);
                }
            });
            animator.setDuration(500);
            animator.start();
        } else {
            for (View view : viewsToInit) {
                view.setAlpha(1f);
            }
        }
        setUserOption();
        onScreen();
    }

    private void removeForeFirstThematicClickTutorial(List<View> viewsNeedToBeMasked) {
        removeMaskedContainer(viewsNeedToBeMasked);
    }

    public abstract void setUserOption();

    public enum Type {
        FIRST_THEMATIC,
        FIRST_CLASS,
    }

    public interface MaskedTutorialViewManagerCallback {
        void onTargetClick();
    }
}
