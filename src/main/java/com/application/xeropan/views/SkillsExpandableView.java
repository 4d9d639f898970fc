package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.ProgressChangeVM;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * The five skills (writing, reading, speaking, listening, vocabulary) with their levels and progress.
 */
@EViewGroup(R.layout.view_skills_expendable)
public class SkillsExpandableView extends LinearLayout {

    @ViewById
    CircleIcon writingIcon;
    @ViewById
    CircleIcon readingIcon;
    @ViewById
    CircleIcon speakingIcon;
    @ViewById
    CircleIcon listeningIcon;
    @ViewById
    CircleIcon vocabularyIcon;
    @ViewById
    RelativeLayout root;
    @ViewById
    RelativeLayout titleContainer;
    @ViewById
    TextView title;
    @ViewById
    LinearLayout skillsContainer;
    @ViewById
    LinearLayout plusContainer;
    @ViewById
    ImageView arrow;
    @ViewById
    LinearLayout progressViewsContainer;
    
    /**
     * The progress views and plus texts in the order the layout holds them.
     */
    protected List<ProgressChangeView> progresses;
    protected List<TextView> plusPoints;
    protected List<ProgressChangeVM> progressChangeVMs;
    protected boolean isAfterViews;
    protected boolean isShowPlusPoints;
    protected int itemSize;

    public SkillsExpandableView(Context context) {
        super(context);
    }

    public SkillsExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkillsExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SkillsExpandableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Binds the skills kept by a bind made before the views existed (or shows them loading when
     * there were none). The title row opens and closes the progress views.
     */
    @AfterViews
    void init() {
        isAfterViews = true;
        titleContainer.setOnClickListener(v -> {
            boolean expand = progressViewsContainer.getVisibility() != VISIBLE;
            progressViewsContainer.setVisibility(expand ? VISIBLE : GONE);
            arrow.setRotation(expand ? 180f : 0f);
        });
        bind(progressChangeVMs);
    }

    /**
     * Before the views exist only the list is kept; subclasses show it.
     */
    public void bind(List<ProgressChangeVM> vms) {
        progressChangeVMs = vms;
    }

    /**
     * Shows the plus points row with each text as wide as a skill icon.
     */
    protected void setupPlusPoints() {
        for (TextView plusPoint : plusPoints) {
            plusPoint.getLayoutParams().width = itemSize;
            plusPoint.requestLayout();
        }
        plusContainer.setVisibility(VISIBLE);
    }
}
