/*
 * Keeps all of FirstThematicMaskedTutorialManager's masking, preparation, timing and callbacks,
 * and changes only the highlighted area: the cut-out gets its own padding on each side, with a
 * larger top padding.
 */
package com.application.xeropan.utils.tutorial;

import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.game.IslandFragment;
import com.application.xeropan.views.IslandHudView;
import com.application.xeropan.views.IslandThematicListItemView;

public class FirstClassMaskedTutorialManager extends FirstThematicMaskedTutorialManager {
    @Override
    public RoundedRect getFocusedArea() {
        if (islandFragment == null || provideTargetView() == null) {
            return null;
        }

        // Arguments are left, top, right and bottom padding, then corner radius. If _7sdp resolves
        // to 7 px and _50sdp to 50 px, a target at (100, 200, 300, 260) gives a hole at (93, 150,
        // 307, 267).
        return new RoundedRect(new ViewTarget(provideTargetView()),
                Math.round(islandFragment.getResources().getDimension(R.dimen._7sdp)),
                Math.round(islandFragment.getResources().getDimension(R.dimen._50sdp)),
                Math.round(islandFragment.getResources().getDimension(R.dimen._7sdp)),
                Math.round(islandFragment.getResources().getDimension(R.dimen._7sdp)),
                Math.round(islandFragment.getResources().getDimension(R.dimen.base_card_radius))
        );
    }

    public FirstClassMaskedTutorialManager(IslandFragment islandFragment, IslandThematicListItemView islandThematicListItemView, FrameLayout maskedViewContainer, FrameLayout islandHudMask, FrameLayout islandFragmentBonusLessons, IslandHudView islandHud) {
        super(islandFragment, islandThematicListItemView, maskedViewContainer, islandHudMask, islandFragmentBonusLessons, islandHud);
    }
}
