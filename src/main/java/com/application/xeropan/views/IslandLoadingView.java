/*
 * Loading view for an island, laid out from view_island_loading, whose @ViewById fields are filled
 * after inflation. bind restyles it for one island: it looks up an IslandRes by id and sets the
 * three images and the root background color from it. It also sizes the header from the screen
 * height and an offset and shows or hides the top shimmer according to isDev.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.utils.IslandRes;
import com.application.xeropan.utils.UiUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_island_loading)
public class IslandLoadingView extends FrameLayout {
    @ViewById
    protected ConstraintLayout loadingRoot;
    @ViewById
    protected FrameLayout loadingHeader;
    @ViewById
    protected ImageView titleImage;
    @ViewById
    protected ImageView loadingIllustrationBg;
    @ViewById
    protected ImageView loadingIllustrationContent;
    @ViewById
    protected LinearLayout loadingTitleContainer;
    @ViewById
    protected ConstraintLayout scalableRoot;
    @ViewById
    protected ShimmerFrameLayout titleShimmer;
    @ViewById
    protected View titleTopShimmer;

    public IslandLoadingView(Context context) {
        super(context);
    }

    public IslandLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IslandLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IslandLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns null until the views have been bound.
     */
    public ConstraintLayout getScalableRoot() {
        return scalableRoot;
    }

    public void bind(int islandId, int islandYOffset, boolean isDev) {
        // A null loadingRoot means the views are not bound yet; bind then does nothing.
        if (loadingRoot != null) {
            // INVISIBLE hides the shimmer but keeps its space in the layout, so the title does not
            // move in dev mode.
            if (isDev) {
                titleTopShimmer.setVisibility(INVISIBLE);
            } else {
                titleTopShimmer.setVisibility(VISIBLE);
            }
            IslandRes currentLoaderRes = IslandRes.findById(islandId);

            // Height is screen height minus 120sdp plus the offset; if getHeight gives 2000 and
            // _120sdp resolves to 300.0, an offset of 50 gives round(1750.0) = 1750.
            loadingHeader.getLayoutParams().height = Math.round(UiUtils.getHeight(getContext()) - getResources().getDimension(R.dimen._120sdp) + islandYOffset);

            loadingIllustrationBg.setImageResource(currentLoaderRes.getIllustrationBackgroundRes());
            loadingIllustrationContent.setImageResource(currentLoaderRes.getIllustrationContentRes());
            titleImage.setImageResource(currentLoaderRes.getIllustrationFooterRes());

            loadingRoot.setBackgroundColor(getResources().getColor(currentLoaderRes.getPrimaryColorRes()));

            // Changing the height directly on the LayoutParams object does not start a layout
            // pass, so one is requested here.
            loadingRoot.requestLayout();
        }
    }
}
