/*
 * Displays one island's certification progress as a list row. bind fills the title and the score
 * from an IslandProgressionDTO. It then uses the completion flag twice: once for the arrow
 * container and once for the opacity of the content. AndroidAnnotations binds the fields from the
 * layout, so bind can only be called after the view has been inflated.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One island in the certification list.
 */
@EViewGroup(R.layout.view_certification_item)
public class CertificationItemView extends FrameLayout {

    @ViewById
    MaterialRippleLayout root;
    @ViewById
    RelativeLayout contentRoot;
    @ViewById
    TextView title;
    @ViewById
    TextView score;
    @ViewById
    FrameLayout nextButtonContainer;
    @ViewById
    FrameLayout starContainer;

    public CertificationItemView(Context context) {
        super(context);
    }

    public CertificationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CertificationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CertificationItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shows the island's name and its earned stars out of the maximum, e.g. "7/9". Only a completed
     * island gets the arrow that opens its certificate.
     */
    public void bind(IslandProgressionDTO islandProgression) {
        title.setText(islandProgression.getIslandName());
        // The two counts are printed as given, with no formatting and no limit applied.
        score.setText(islandProgression.getEarnedStars() + "/" + islandProgression.getMaxStars());
        // INVISIBLE, not GONE, keeps the arrow's space in the layout, so the row does not shift
        // between the completed and incomplete states.
        nextButtonContainer.setVisibility(islandProgression.isIslandIsCompleted() ? VISIBLE : INVISIBLE);
        // Both branches set the alpha, so binding the same view again with a different island
        // always leaves it at the right opacity.
        contentRoot.setAlpha(islandProgression.isIslandIsCompleted() ? 1f : 0.5f);
    }
}
