/*
 * Supplies the masked tutorial that dims the island screen and leaves only a thematic list item's
 * inner root open for a tap. It holds the fragment, the item view, the HUD and several mask
 * containers, and answers MaskedTutorialManager's hooks: which area to cut out, which containers
 * to fade in, when the tutorial may appear, and what to do before and after it shows. Most hooks
 * check for null because clear drops these references.
 */
package com.application.xeropan.utils.tutorial;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.IslandFragment;
import com.application.xeropan.views.IslandHudView;
import com.application.xeropan.views.IslandThematicListItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirstThematicMaskedTutorialManager extends MaskedTutorialManager {
    /**
     * Passed to postDelayed in onScreen as a delay in milliseconds.
     */
    private static final long FORCE_TO_TAP_ON_FIRST_THEMATIC_REVEAL_TIME = 300l;
    protected IslandFragment islandFragment;
    protected IslandThematicListItemView targetView;
    protected FrameLayout maskedViewContainer;
    protected FrameLayout islandHudMask;
    protected FrameLayout bonusLessonsMask;
    protected IslandHudView islandHud;

    public FirstThematicMaskedTutorialManager(IslandFragment islandFragment, IslandThematicListItemView islandThematicListItemView, FrameLayout maskedViewContainer, FrameLayout islandHudMask, FrameLayout islandFragmentBonusLessons, IslandHudView islandHud) {
        this.islandFragment = islandFragment;
        this.targetView = islandThematicListItemView;
        this.maskedViewContainer = maskedViewContainer;
        this.islandHudMask = islandHudMask;
        this.bonusLessonsMask = islandFragmentBonusLessons;
        this.islandHud = islandHud;
    }

    @Override
    public void clear() {
        // The base reference goes first, then every reference held here. A runnable that onScreen
        // has already posted keeps its own fragment reference.
        super.clear();
        this.islandFragment = null;
        this.targetView = null;
        this.maskedViewContainer = null;
        this.islandHudMask = null;
        this.bonusLessonsMask = null;
        this.islandHud = null;
    }

    @Override
    public RoundedRect getFocusedArea() {
        // Null means the fragment was cleared or the item has no inner root. Otherwise the hole is
        // the inner root's window rectangle, grown by _7sdp on all four sides, with
        // base_card_radius corners.
        if (islandFragment == null || provideTargetView() == null) {
            return null;
        }

        return new RoundedRect(new ViewTarget(provideTargetView()),
                Math.round(islandFragment.getResources().getDimension(R.dimen._7sdp)),
                Math.round(islandFragment.getResources().getDimension(R.dimen.base_card_radius))
        );
    }

    @Override
    public List<View> getViewsNeedToBeMasked() {
        // Order is the bottom navigation mask (only under a GameActivity), then the overlay's own
        // container, the HUD mask and the bonus lessons mask. The base class fades all of them in,
        // and on tap hides and detaches them.
        List<View> views = new ArrayList<>();
        if (islandFragment != null && islandFragment.getXActivity() instanceof GameActivity) {
            views.add(((GameActivity) islandFragment.getXActivity()).getBottomNavBarMask());
        }
        views.add(provideParentContainer());
        views.add(islandHudMask);
        views.add(bonusLessonsMask);
        return views;
    }

    @Override
    public boolean maskedTutorialCanBeShown() {
        // Unless all of these hold, the base class skips the whole tutorial.
        return islandFragment != null && islandFragment.isResumed() && islandFragment.isAdded()
                && islandFragment.getXActivity() instanceof GameActivity;
    }

    @Override
    public void onMaskedTutorialViewInitialized() {
        if (islandFragment != null) {
            islandFragment.setMaskedTutorialViewInitialized();
        }
    }

    @Override
    public void onPrepare() {
        // The base class calls this before it collects the views to mask, so the bottom navigation
        // mask is prepared before it is faded in.
        if (islandFragment != null && islandFragment.getXActivity() instanceof GameActivity) {
            ((GameActivity) islandFragment.getXActivity()).prepareBottomNavBarMask();
        }
    }

    @Override
    public void onScreen() {
        if (islandFragment != null) {
            // Enables the screen and bottom bar 300 ms after the tutorial appears, if the fragment
            // is still attached to a GameActivity by then.
            final IslandFragment fragment = islandFragment;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (fragment.getXActivity() instanceof GameActivity) {
                    ((GameActivity) fragment.getXActivity()).setScreenAndBottomBarEnabled(true);
                }
            }, FirstThematicMaskedTutorialManager.FORCE_TO_TAP_ON_FIRST_THEMATIC_REVEAL_TIME);
        }
    }

    @Override
    public List<Shape> provideExtraShapesToClear() {
        if (islandHud != null) {
            // The HUD stat container is erased as a zero-padding rectangle, so it stays uncovered
            // next to the main hole.
            return Collections.singletonList(new Rectangle(new ViewTarget(islandHud.getStatContainer()), 0));
        }
        return Collections.emptyList();
    }

    @Override
    public View provideTargetView() {
        return targetView != null ? targetView.getInnerRoot() : null;
    }

    @Override
    public void setUserOption() {
        if (islandFragment != null) {
            islandFragment.setForceTapToFirstThematicShownUserSettings();
        }
    }

    @Override
    public ViewGroup provideParentContainer() {
        // The overlay view is added to this container, and the same container is also faded in and
        // later detached as a masked view.
        return maskedViewContainer;
    }
}
