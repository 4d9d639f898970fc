package com.application.xeropan.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.application.xeropan.CertificationActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.utils.UiUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Profile card showing the certificate level, star score and progress for the current island.
 */
@EViewGroup(R.layout.view_my_cert)
public class MyCertView extends FrameLayout {

    @ViewById
    TextView certTitle;
    @ViewById
    TextView achievedCerts;
    @ViewById
    TextView score;
    @ViewById
    ShimmerFrameLayout progressBarShimmerLayout;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    ConstraintLayout certButtonLayout;
    @App
    XeropanApplication app;
    /**
     * Kept even when nothing can be shown, so a click can still open the certification screen.
     */
    List<IslandProgressionDTO> islandProgressionDTOS;

    public MyCertView(Context context) {
        super(context);
    }

    public MyCertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyCertView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shows nothing new when the list is null or empty, or when the view has no context.
     */
    public void bind(List<IslandProgressionDTO> dtos) {
        islandProgressionDTOS = dtos;
        final IslandProgressionDTO dto = getCurrentProgression(dtos);
        if (dto == null || getContext() == null) {
            return;
        }

        // The title string resource is looked up by name from the island level.
        final String text = UiUtils.getStringResName(getContext(), "current_level_title_" + dto.getIslandLevel());
        certTitle.setText(text);
        score.setText(getContext().getResources().getString(R.string.Certification_Score_On_Profile, String.valueOf(dto.getEarnedStars()), String.valueOf(dto.getMaxStars())));

        final int progress = calculateProgress(dto.getEarnedStars(), dto.getMaxStars());

        progressBar.setProgress(progress);

    }

    /**
     * Percentage of stars earned, capped at 100: 7 of 20 gives 35, and 25 of 20 gives 100. With
     * max 0, the float division gives Infinity for a positive current, which caps to 100. It gives
     * NaN for 0, which casts to 0.
     */
    private int calculateProgress(int current, int max) {
        int progress = (int) (current * 100f / max);
        return progress > 100 ? 100 : progress;
    }

    /**
     * Picks the entry for the application's current island. It falls back to the first entry when
     * none matches, and the last match wins if several do. Returns null for a null or empty list.
     */
    public IslandProgressionDTO getCurrentProgression(List<IslandProgressionDTO> dtos) {
        IslandProgressionDTO item = null;
        if (dtos != null && dtos.isEmpty() == false) {
            item = dtos.get(0);
            for (IslandProgressionDTO dto : dtos) {
                if (dto.getIslandLevel() == app.getCurrentIsland()) {
                    item = dto;
                }
            }
        }
        return item;
    }

    @AfterViews
    void init() {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(certTitle, 1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(achievedCerts, 1);
    }

    @Click(R.id.certButtonLayout)
    public void onCertificationClick() {
        if (islandProgressionDTOS != null) {
            try {
                // Tracking failures are ignored so the screen still opens.
                AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.VIEW_CERTIFICATE);
            } catch (Exception ignore) {
            }
            // The list passed to bind must be an ArrayList, or this cast throws
            // ClassCastException.
            CertificationActivity_.intent(getContext()).islandProgressionDTOS((ArrayList<IslandProgressionDTO>) islandProgressionDTOS).start();
        }
    }
}
