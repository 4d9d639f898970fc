/*
 * Shows the profile's statistics in a bar chart inflated from its layout. bind either hides the
 * whole view or shows it and hands the statistics list to the chart.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.views.BarChart;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The progress tab's chart of the time learned on the last days (the profile's statistics).
 */
@EViewGroup(R.layout.view_profile_bar_chart)
public class BarChartView extends FrameLayout {

    /**
     * Injected from the layout by id after inflation, so bind must not run before that.
     */
    @ViewById
    protected BarChart barChart;
    @ViewById
    protected TextView barChartTitle;

    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A profile without statistics hides the chart.
     */
    public void bind(ProfileDTO profile, boolean isFriendProfile) {
        // A null profile, or statistics that are null or empty, hides the view and returns before
        // the chart is touched.
        if (profile == null || profile.getStatistics() == null || profile.getStatistics().isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        // Setting VISIBLE again matters for a view hidden by an earlier empty profile.
        setVisibility(View.VISIBLE);
        barChart.bind(profile.getStatistics());
    }
}
