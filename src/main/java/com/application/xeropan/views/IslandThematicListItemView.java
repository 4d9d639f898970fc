/*
 * Renders one list row in two modes from the same layout. bind(ThematicDTO, ...) fills it from a
 * thematic. A MONSTER thematic gets a fixed-height header with lock, star and threshold styling.
 * Any other type gets an expandable stats panel with star progress, perfect lessons and a
 * vocabulary pie chart. bind(ClassRoomDTO, ...) reuses the row for a classroom, with a teacher
 * subtitle and an unread badge. The XML elevation flag is read in the constructor and applied in
 * init() once views are bound, and each expand/collapse toggle reports the new state and the
 * thematic id to an optional ExpandedStateListener.
 */
package com.application.xeropan.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.models.dto.ThematicCollectedStarsDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.dto.ThematicPerfectLessonsDTO;
import com.application.xeropan.models.dto.ThematicVocabularyDTO;
import com.application.xeropan.models.enums.ThematicType;
import com.application.xeropan.utils.IslandRes;
import com.application.xeropan.utils.UiUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_island_thematic_list_item_view)
public class IslandThematicListItemView extends LinearLayout {

    /**
     * Duration in milliseconds of the pie chart's vertical reveal, replayed only when the panel
     * opens.
     */
    private static final int ANIM_TIME = 300;

    /**
     * Duration in milliseconds shared by the arrow rotation and the panel height animation.
     */
    private static final int FAST_ANIM = 150;
    /**
     * Read by the thematic bind for the user's payment pro status when styling MONSTER rows.
     */
    @App
    XeropanApplication app;
    @ViewById()
    CardView root;
    @ViewById()
    TextView title;
    @ViewById()
    TextView subTitle;
    @ViewById()
    ImageView icon;
    @ViewById
    ImageView openIcon;

    @ViewById
    FrameLayout openIconContainer;

    @ViewById
    LinearLayout openThematicListButton;

    @ViewById
    RelativeLayout contentContainer;

    @ViewById
    TextView collectedStarsCounter;

    @ViewById
    TextView perfectLessonsCounter;

    @ViewById
    TextView barChartCounter;

    @ViewById
    TextView weakWordsCounter;

    @ViewById
    TextView strongWordsCounter;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    ImageView lessonCompletedIcon;

    @ViewById
    PieChart pieChart;
    @ViewById
    ImageView lockedIcon;
    @ViewById
    ConstraintLayout headerContainer;
    @ViewById
    LinearLayout innerRoot;
    @ViewById
    ImageView starIcon;

    @ViewById
    ImageView statusIndicator;

    @ViewById
    TextView minStarsForLevelUp;

    @ViewById
    FrameLayout pieChartContainer;

    /**
     * Its learnedLanguageIsEnpam() result both gates the unlocked style and hides star hints on
     * MONSTER rows.
     */
    @Bean
    SessionManager sessionManager;

    /**
     * Optional; when set, it is told the new state after every toggle.
     */
    private ExpandedStateListener expandedStateListener;
    /**
     * Null until the thematic bind runs, which makes the open-icon click a no-op on rows bound
     * only as classrooms.
     */
    private ThematicDTO thematic;
    /**
     * Defaults to true, so rows built with the single-argument constructor, which skips
     * initVariables, still get card elevation in init().
     */
    private boolean isElevated = true;
    /**
     * Starts false (collapsed) and is flipped at the end of each changeExpandedState body.
     */
    private boolean isItemExpanded;
    public IslandThematicListItemView(Context context) {
        super(context);
    }

    public IslandThematicListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariables(attrs);
    }

    public IslandThematicListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVariables(attrs);
    }

    /**
     * Reads the styleable's first entry as the elevation flag, defaulting to true when the
     * attribute is absent; any failure is only logged, leaving the default.
     */
    private void initVariables(AttributeSet attrs) {
        try {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IslandThematicListItemView_);
            isElevated = typedArray.getBoolean(0, true);
            // The TypedArray goes back to the shared pool and must not be read after this.
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws known words (strong plus weak) against unknown ones as two percentage slices. Example:
     * strong 6, weak 4, unknown 10 gives sum 20 and slices 50 and 50. When all three counts are
     * zero, the container is hidden instead of dividing by zero. INVISIBLE rather than GONE keeps
     * its layout space.
     */
    private void setPieChart(ThematicVocabularyDTO thematicVocabularyDTO) {
        if (pieChart != null) {
            List<PieEntry> pieEntries = new ArrayList<>();
            float sum = thematicVocabularyDTO.getStrong() + thematicVocabularyDTO.getWeak() + thematicVocabularyDTO.getUnknown();
            float strongWeak = thematicVocabularyDTO.getStrong() + thematicVocabularyDTO.getWeak();

            if (sum != 0) {
                pieChartContainer.setVisibility(VISIBLE);
                pieEntries.add(new PieEntry(strongWeak / sum * 100f));
                pieEntries.add(new PieEntry((sum - strongWeak) / sum * 100f));
                PieDataSet dataSet = new PieDataSet(pieEntries, "");
                dataSet.setColors(Arrays.asList(getResources().getColor(R.color.pie_chart_progress), getResources().getColor(R.color.pie_chart_base)));
                dataSet.setSliceSpace(1f);
                PieData pieData = new PieData(dataSet);
                pieChart.setUsePercentValues(true);
                pieChart.setData(pieData);
                pieChart.setHoleRadius(80f);
                pieChart.setDrawHoleEnabled(true);
                pieChart.getDescription().setEnabled(false);
                pieChart.getLegend().setEnabled(false);
                pieChart.setDrawEntryLabels(false);
                pieChart.getData().setDrawValues(false);
                // Negative extra offsets trim the chart's padding so the donut fills more of its
                // bounds.
                pieChart.setExtraOffsets(-5f, -5f, -5f, -5f);
                // Forces a redraw with the new data set.
                pieChart.invalidate();
            } else {
                pieChartContainer.setVisibility(INVISIBLE);
            }
        }

    }

    /**
     * The badge appears when either count is above zero. The title's end is then re-constrained to
     * the indicator's start with a margin so the two don't overlap. The ConstraintSet is cloned
     * from the current header, so all other constraints are kept. The hide branch only changes
     * visibility and leaves the title constraint as it is.
     */
    private void setVisibilityForBadge(int unreadMessages, int unresolvedAssignments) {
        if (unreadMessages > 0 || unresolvedAssignments > 0) {
            statusIndicator.setVisibility(VISIBLE);
            ConstraintSet c = new ConstraintSet();
            c.clone(headerContainer);
            c.connect(R.id.title, ConstraintSet.END,
                    R.id.statusIndicator, ConstraintSet.START, Math.round(getContext().getResources().getDimension(R.dimen._13sdp)));

            c.applyTo(headerContainer);
        } else {
            statusIndicator.setVisibility(GONE);
        }

    }

    /**
     * Stores the thematic first. All layout work is skipped when openThematicListButton is absent
     * from the inflated layout. MONSTER rows send header clicks to onClickListener and never
     * expand. Other types get the expander, the statistics and a progress bar tinted with the
     * island's color.
     */
    public void bind(ThematicDTO thematic, int minimumLevelUpStar, OnClickListener onClickListener, IslandRes islandRes , boolean isMonster) {
        this.thematic = thematic;
        // Cleared here because only the classroom bind shows it.
        statusIndicator.setVisibility(GONE);
        if (openThematicListButton != null) {
            if (thematic.getThematicType() == ThematicType.MONSTER) {
                // The unlocked style applies when the user has pro status and
                // learnedLanguageIsEnpam() is false, or whenever isMonster is true, regardless of
                // pro status.
                if((app.getUser_2().getState().getPayment().isProStatus() && !sessionManager.learnedLanguageIsEnpam()) || isMonster) {
                    lockedIcon.setImageResource(R.drawable.ic_thematic_unlocked);
                    starIcon.setImageResource(R.drawable.ic_thematic_filled_star);
                    minStarsForLevelUp.setTextColor(getResources().getColor(R.color.goldColor));
                    innerRoot.setBackgroundColor(getResources().getColor(R.color.white));
                    UiUtils.setMargin(starIcon, null, null,
                            Math.round(getResources().getDimension(R.dimen._10sdp)), null);

                } else {
                    lockedIcon.setImageResource(R.drawable.ic_thematic_locked);
                    starIcon.setImageResource(R.drawable.ic_thematic_empty_star);
                    minStarsForLevelUp.setTextColor(getResources().getColor(R.color.ux_general_dark_text));
                    innerRoot.setBackgroundColor(getResources().getColor(R.color.barChartColor));
                }
                // A thematic whose name equals the map HUD label hides the lock, star and
                // threshold, and forces a white background over the locked colour set above.
                if (thematic.getName().equals(getResources().getString(R.string.gameHudItem_MAP))) {
                    lockedIcon.setVisibility(GONE);
                    starIcon.setVisibility(GONE);
                    minStarsForLevelUp.setVisibility(GONE);
                    innerRoot.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    minStarsForLevelUp.setText(getResources().getString(R.string.island_thematics_min_stars_to_level_up,
                            minimumLevelUpStar));
                    minStarsForLevelUp.setVisibility(VISIBLE);
                    starIcon.setVisibility(VISIBLE);
                    lockedIcon.setVisibility(VISIBLE);
                }
                // Runs after the name check so it overrides that visibility: the star and
                // threshold are hidden, but the lock icon keeps what was set.
                if(sessionManager.learnedLanguageIsEnpam()) {
                    starIcon.setVisibility(GONE);
                    minStarsForLevelUp.setVisibility(GONE);
                }
                progressBar.setVisibility(INVISIBLE);
                icon.setImageResource(UiUtils.getDrawableResName(getContext(), thematic.getIcon()));
                title.setText(thematic.getName());
                openIconContainer.setVisibility(GONE);
                lessonCompletedIcon.setVisibility(GONE);
                headerContainer.setOnClickListener(onClickListener);
                // Written straight into the existing layout params to give MONSTER headers a fixed
                // height.
                headerContainer.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen._49sdp));
                progressBar.setVisibility(GONE);
            } else {
                // Non-monster rows hide the monster-only lock, star and threshold views and show
                // the expander instead.
                minStarsForLevelUp.setVisibility(GONE);
                starIcon.setVisibility(GONE);
                lockedIcon.setVisibility(GONE);
                openIconContainer.setVisibility(VISIBLE);
                // The list button and the header share one listener; expansion is driven
                // separately by the openIconContainer click.
                openThematicListButton.setOnClickListener(onClickListener);
                headerContainer.setOnClickListener(onClickListener);
                icon.setImageResource(UiUtils.getDrawableResName(getContext(), thematic.getIcon()));
                title.setText(thematic.getName());
                // Without statistics, the counters, progress and pie chart keep whatever they last
                // showed.
                if (thematic.getStatistic() != null) {
                    ThematicCollectedStarsDTO stars = thematic.getStatistic().getCollectedStar();
                    ThematicPerfectLessonsDTO thematicPerfectLessonsDTO = thematic.getStatistic().getPerfectLessons();
                    ThematicVocabularyDTO thematicVocabularyDTO = thematic.getStatistic().getVocabulary();
                    progressBar.setProgress(stars.getPercentage());
                    // The completed icon shows only at exactly 100 percent of stars.
                    lessonCompletedIcon.setVisibility(stars.getPercentage() == 100 ? VISIBLE : GONE);
                    collectedStarsCounter.setText(getResources().getString(R.string.island_thematics_stat_counter
                            , stars.getCurrent(), stars.getMax()));
                    perfectLessonsCounter.setText(getResources().getString(R.string.island_thematics_stat_counter
                            , thematicPerfectLessonsDTO.getCurrent(), thematicPerfectLessonsDTO.getMax()));
                    setPieChart(thematicVocabularyDTO);
                    // Shows known words over total words, the same numbers the pie chart uses; for
                    // example strong 6, weak 4, unknown 10 yields 10 and 20 for the counter
                    // string.
                    barChartCounter.setText(
                            getResources().getString(R.string.island_thematics_stat_counter,
                                    thematicVocabularyDTO.getStrong() + thematicVocabularyDTO.getWeak(),
                                    thematicVocabularyDTO.getWeak() + thematicVocabularyDTO.getStrong() + thematicVocabularyDTO.getUnknown()));
                    weakWordsCounter.setText(String.valueOf(thematicVocabularyDTO.getWeak()));
                    strongWordsCounter.setText(String.valueOf(thematicVocabularyDTO.getStrong()));
                }
                // Tints the layer at index 1 of the progress drawable with the island colour. If
                // that drawable is not a LayerDrawable, or has no such layer, the exception is
                // logged and the default colour stays.
                try {
                    LayerDrawable progressBarDrawable = (LayerDrawable) progressBar.getProgressDrawable();
                    Drawable progressDrawable = progressBarDrawable.getDrawable(1);
                    progressDrawable.setColorFilter(ContextCompat.getColor(getContext(), islandRes.getProgressColorRes()),
                            PorterDuff.Mode.SRC_IN);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }




    }

    /**
     * Toggles the stats panel only for a bound non-monster thematic.
     */
    @Click(R.id.openIconContainer)
    public void onthematicStatClick() {
        if (thematic != null && thematic.getThematicType() != ThematicType.MONSTER) {
            changeExpandedState();
        }
    }

    /**
     * The subclass queues this body on the UI thread, so the toggle happens after the call
     * returns. Expanded state shrinks the content container from its current height to 0 and turns
     * the arrow to 180. Collapsed state grows it to island_thematics_item_content_height, turns
     * the arrow to 0 and replays the pie chart animation. Each run starts from the current height,
     * not from 0 or the full height.
     */
    @UiThread
    public void changeExpandedState() {
        if (isItemExpanded) {
            openIcon.animate().rotation(180f).setDuration(FAST_ANIM).start();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(contentContainer.getLayoutParams().height, 0);
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame writes the animated height back through setLayoutParams,
                            // which triggers a new layout.
                            int val = (int) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
                            layoutParams.height = val;
                            contentContainer.setLayoutParams(layoutParams);
                        }
                    });
            valueAnimator.setDuration(FAST_ANIM);
            valueAnimator.start();
        } else {
            openIcon.animate().rotation(0f).setDuration(FAST_ANIM).start();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(contentContainer.getLayoutParams().height,
                    Math.round(getResources().getDimension(R.dimen.island_thematics_item_content_height)));
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int val = (int) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
                            layoutParams.height = val;
                            contentContainer.setLayoutParams(layoutParams);
                        }
                    });
            valueAnimator.setDuration(FAST_ANIM);
            valueAnimator.start();
            pieChart.animateY(ANIM_TIME);
        }
        // Flipped right after the animations start, so expandItem and later clicks see the new
        // state while the height is still moving.
        isItemExpanded = !isItemExpanded;
        if (expandedStateListener != null) {
            // Reports the new state with the bound thematic's id.
            expandedStateListener.onExpandedStateChange(isItemExpanded, thematic.getId());
        }
    }

    /**
     * Expands only from the collapsed state; calling it on an expanded row does nothing.
     */
    public void expandItem() {
        if (!isItemExpanded)
            changeExpandedState();
    }

    /**
     * Exposes the inner container whose background colour the thematic bind sets.
     */
    public LinearLayout getInnerRoot() {
        return innerRoot;
    }

    /**
     * Runs once views are bound, after the constructor has read isElevated. The
     * island_thematics_item_elevation dimension is applied only when the flag is true; otherwise
     * the card keeps its layout elevation. Disabling touch on the pie chart stops it from reacting
     * to taps.
     */
    @AfterViews
    protected void init() {
        if (isElevated) {
            root.setCardElevation(Math.round(getResources().getDimension(R.dimen.island_thematics_item_elevation)));
        }

        pieChart.setOnChartValueSelectedListener(null);
        pieChart.setTouchEnabled(false);

    }

    public void setExpandedStateListener(ExpandedStateListener expandedStateListener) {
        this.expandedStateListener = expandedStateListener;
    }

    /**
     * Reuses the row for a classroom: hides the stats panel, shows the teacher's full name and
     * routes header clicks to onClickListener. number 0 and 1 pick their own icons; every other
     * value, including negatives, gets the third.
     */
    public void bind(ClassRoomDTO classRoomDTO, OnClickListener onClickListener, int number) {
        contentContainer.setVisibility(GONE);
        title.setText(classRoomDTO.getName());
        subTitle.setText(classRoomDTO.getTeacher().getFullName());
        subTitle.setVisibility(VISIBLE);
        headerContainer.setOnClickListener(onClickListener);
        progressBar.setVisibility(GONE);
        setVisibilityForBadge(classRoomDTO.getUnreadMessages(), classRoomDTO.getUnresolvedAssignments());
        switch (number) {
            case 0:
                icon.setImageResource(R.drawable.ic_my_classes_a);
                break;
            case 1:
                icon.setImageResource(R.drawable.ic_my_classes_b);
                break;
            default:
                icon.setImageResource(R.drawable.ic_my_classes_c);

        }

    }

    /**
     * Called after each toggle with true when the row is now expanded, plus the bound thematic's
     * id.
     */
    public interface ExpandedStateListener {
        void onExpandedStateChange(boolean isExpanded, int id);
    }

}
