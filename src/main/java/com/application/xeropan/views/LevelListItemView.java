/*
 * One row of a level list. bind fills the icon, the names, the optional level code, the star text,
 * the lock overlay and the current-level marker. It also shows or hides the connecting lines above
 * and below, depending on the row's position. Each bind builds a new fade-in animator, which
 * callers start with anim and stop with clearAnim. The root's original padding is recorded on the
 * first bind so that a reused row can restore it.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.fallback.models.MapFallbackItemVM;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_level_list_item)
public class LevelListItemView extends RelativeLayout {

    @App
    XeropanApplication app;

    @ViewById(R.id.root)
    RelativeLayout root;
    @ViewById(R.id.levelTitle)
    TextView levelTitle;
    @ViewById(R.id.levelName)
    TextView levelName;
    @ViewById(R.id.icon)
    ImageView icon;
    @ViewById(R.id.afterLine)
    View afterLine;
    @ViewById(R.id.beforeLine)
    View beforeLine;
    @ViewById(R.id.star1)
    ImageView star1;
    @ViewById(R.id.levelPoint)
    TextView levelPoint;
    @ViewById(R.id.starsContainer)
    LinearLayout starsContainer;

    @ViewById(R.id.currentLevelContainer)
    FrameLayout currentLevelContainer;

    @ViewById(R.id.overlayLayout)
    FrameLayout overlayLayout;

    @ViewById(R.id.levelCode)
    TextView levelCode;
    @ViewById(R.id.divider)
    View divider;

    @Bean
    ResourceManager resourceManager;

    /**
     * The item last passed to bind. It is kept on the view after bind returns.
     */
    MapFallbackItemVM level;
    /**
     * Recreated on every bind. It is null until the first bind, so anim and clearAnim must be
     * called only after bind.
     */
    AnimatorSet animatorSet;
    /**
     * The root's left, top, right and bottom padding from the layout, recorded once.
     */
    private int[] rootPadding;

    private enum IsAvailable {
        AVAILABLE, UNAVAILABLE
    }

    public LevelListItemView(Context context) {
        super(context);
    }

    public void bind(int position, MapFallbackItemVM level, int count, Bitmap bitmap, boolean isThereLearnedLanguage, boolean isDeviderForLevelCodeHidden) {

        this.level = level;

        // This must be captured before any bind zeroes the padding. Capturing it later, on a
        // reused row, would record zeros and lose the layout's padding.
        if (rootPadding == null) {
            rootPadding = new int[]{root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom()};
        }
        // Only the last row hides the line below it and keeps its padding. For example, with count
        // 5, position 4 is the last row, and positions 0 to 3 get zero padding.
        if (position == count - 1) {
            afterLine.setVisibility(View.INVISIBLE);
            root.setPadding(rootPadding[0], rootPadding[1], rootPadding[2], rootPadding[3]);
        } else {
            afterLine.setVisibility(View.VISIBLE);
            root.setPadding(0, 0, 0, 0);
        }

        icon.setImageBitmap(bitmap);
        // The overlay covers the row only when the level is not available.
        overlayLayout.setVisibility(this.level.isAvailable() ?   View.GONE : View.VISIBLE);

        // The level code appears only when there is a learned language and the user's learned
        // language is not the one tested by learnedLanguageIsEnpam. Otherwise both the code and
        // the divider are hidden.
        if (isThereLearnedLanguage && !app.getUser_2().learnedLanguageIsEnpam()) {

            levelCode.setText(getResources().getString(level.getLevelCodeRes()));
            divider.setVisibility(isDeviderForLevelCodeHidden ? View.INVISIBLE : View.VISIBLE);
            levelCode.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
            levelCode.setVisibility(View.GONE);
        }

        levelName.setText(resourceManager.getLevelChooserIslandName(getContext(), app.getUser_2().getLearnedLanguageCode(), this.level.getIslandId()));
        levelTitle.setText(resourceManager.getLevelChooserIslandTitle(getContext(), app.getUser_2().getLearnedLanguageCode(), this.level.getIslandId()));

        // The star text is formatted with the maximum stars first and the current stars second,
        // both as strings.
        levelPoint.setText(getResources().getString(R.string.grammarPoints, String.valueOf(level.getMapIsland().getMaxStars()), String.valueOf(level.getMapIsland().getCurrentStars())));

        // The first row has nothing above it, so its upper connecting line is hidden.
        if (position == 0) {
            beforeLine.setVisibility(View.INVISIBLE);
        } else {
            beforeLine.setVisibility(View.VISIBLE);
        }

        initAnim();
        if (this.level.isCurrent()) {
            currentLevelContainer.setVisibility(View.VISIBLE);
        } else {
            currentLevelContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelling fires onAnimationCancel, which sets alpha back to 1, so a stopped row is never
     * left transparent.
     */
    synchronized public void clearAnim() {
        animatorSet.cancel();
    }

    public void anim() {
        animatorSet.start();
    }

    /**
     * Builds a 400 ms linear fade of the root from alpha 0 to 1. The listener forces alpha 0 at
     * start and 1 at end or cancel, so the row ends fully visible however the animation stops.
     */
    public void initAnim() {
        animatorSet = new AnimatorSet();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(root, "alpha", 0, 1).setDuration(400);
        objectAnimator.setInterpolator(new LinearInterpolator());

        animatorSet.playTogether(objectAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                root.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                root.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                root.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

}
