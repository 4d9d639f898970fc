/*
 * Concrete subclass that wires up the annotated base view. Each constructor installs this
 * instance's OnViewChangedNotifier, registers itself, fills app and sessionManager, and then
 * restores the previous notifier. onFinishInflate inflates the layout at most once and notifies
 * this view. onViewChanged then resolves each child by id, attaches the open-icon click and calls
 * init(). The build methods construct a view and call onFinishInflate for code-created rows, and
 * changeExpandedState is overridden to queue the base toggle on the UI thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.SessionManager_;
import com.github.mikephil.charting.charts.PieChart;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IslandThematicListItemView_
        extends IslandThematicListItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation, since build calls onFinishInflate directly and the framework
     * calls it again after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; registration in init_ attaches only this view to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IslandThematicListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code gets no framework onFinishInflate call, so build triggers inflation
     * itself.
     */
    public static IslandThematicListItemView build(Context context) {
        IslandThematicListItemView_ instance = new IslandThematicListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swapping in this instance's notifier makes the static registration below attach to it.
        // Putting the previous one back afterwards keeps other views' notifiers intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before inflation, so the fields are ready by the time init() and any bind run.
        app = XeropanApplication_.getInstance();
        sessionManager = SessionManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout with this view as parent, then notifies so fields are bound
            // before super.onFinishInflate runs.
            LinearLayout.inflate(getContext(), R.layout.view_island_thematic_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        root = ((CardView) hasViews.internalFindViewById(R.id.root));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        subTitle = ((TextView) hasViews.internalFindViewById(R.id.subTitle));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        openIcon = ((ImageView) hasViews.internalFindViewById(R.id.openIcon));
        openIconContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.openIconContainer));
        openThematicListButton = ((LinearLayout) hasViews.internalFindViewById(R.id.openThematicListButton));
        contentContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.contentContainer));
        collectedStarsCounter = ((TextView) hasViews.internalFindViewById(R.id.collectedStarsCounter));
        perfectLessonsCounter = ((TextView) hasViews.internalFindViewById(R.id.perfectLessonsCounter));
        barChartCounter = ((TextView) hasViews.internalFindViewById(R.id.barChartCounter));
        strongWordsCounter = ((TextView) hasViews.internalFindViewById(R.id.strongWordsCounter));
        weakWordsCounter = ((TextView) hasViews.internalFindViewById(R.id.weakWordsCounter));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        lessonCompletedIcon = ((ImageView) hasViews.internalFindViewById(R.id.lessonCompletedIcon));
        pieChart = ((PieChart) hasViews.internalFindViewById(R.id.pieChart));
        lockedIcon = ((ImageView) hasViews.internalFindViewById(R.id.lockedIcon));
        headerContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.headerContainer));
        innerRoot = ((LinearLayout) hasViews.internalFindViewById(R.id.innerRoot));
        starIcon = ((ImageView) hasViews.internalFindViewById(R.id.starIcon));
        statusIndicator = ((ImageView) hasViews.internalFindViewById(R.id.statusIndicator));
        minStarsForLevelUp = ((TextView) hasViews.internalFindViewById(R.id.minStarsForLevelUp));
        pieChartContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.pieChartContainer));
        // The click is attached only if the container exists in the layout.
        if (openIconContainer!= null) {
            openIconContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    IslandThematicListItemView_.this.onthematicStatClick();
                }
            });
        }
        init();
    }

    public static IslandThematicListItemView build(Context context, AttributeSet attrs) {
        IslandThematicListItemView_ instance = new IslandThematicListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public IslandThematicListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static IslandThematicListItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        IslandThematicListItemView_ instance = new IslandThematicListItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public IslandThematicListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Queues the base toggle on the UI thread with no delay under an empty task id. The caller
     * returns before the state flips.
     */
    public void changeExpandedState() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandThematicListItemView_.super.changeExpandedState();
            }
        }, 0);
    }

    /**
     * The caller's expected type drives the unchecked cast, so a mismatch fails with
     * ClassCastException at the assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
