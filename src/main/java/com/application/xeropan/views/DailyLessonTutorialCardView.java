/*
 * A tutorial card in the daily lessons list that hosts a tooltip. Once the views are bound, init
 * asks TooltipManager for the daily lesson tooltip inside dailyLessonTooltipContainer. bind stores
 * the card's position and click listener. The tooltip's callback reads these fields only when OK
 * is pressed, so bind may be called after the tooltip has been built.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.DailyLessonItemClickListener;
import com.application.xeropan.modules.tooltip.TooltipListener;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The first card of the daily lessons: it explains the cards in a tooltip.
 */
@EViewGroup(R.layout.view_daily_lesson_tutorial)
public class DailyLessonTutorialCardView extends LessonCardView {

    /**
     * Supplied by AndroidAnnotations' bean injection rather than created here.
     */
    @Bean
    TooltipManager tooltipManager;

    @ViewById
    RelativeLayout tutorialCardRoot;
    @ViewById
    FrameLayout dailyLessonTooltipContainer;
    /**
     * position and clickListener stay at their defaults, 0 and null, until bind is called.
     */
    protected int position;
    protected DailyLessonItemClickListener clickListener;

    public DailyLessonTutorialCardView(Context context) {
        super(context);
    }

    public DailyLessonTutorialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyLessonTutorialCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DailyLessonTutorialCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        // bindTooltipText carries @UiThread, so AndroidAnnotations dispatches the tooltip's
        // creation to the UI thread, possibly after init has returned.
        bindTooltipText();
    }

    /**
     * The listener and position are kept for the tooltip's OK button.
     */
    public void bind(int position, DailyLessonItemClickListener clickListener) {
        // The stored position lets the OK callback tell the listener which list item the tapped
        // tooltip belongs to.
        this.position = position;
        this.clickListener = clickListener;
    }

    /**
     * Shows the daily lesson tooltip in the card. Its OK button reports TUTORIAL_OK for this card.
     */
    @UiThread
    public void bindTooltipText() {
        tooltipManager.createTooltip(getContext(), TooltipType.DAILY_LESSON, dailyLessonTooltipContainer, new TooltipListener() {
            @Override
            public void okButtonClicked() {
                // With no listener set, a tap on OK does nothing, and the tap is not kept for a
                // later bind.
                if (clickListener != null) {
                    clickListener.onClick(DailyLessonTutorialCardView.this, position, DailyLessonBasicCardView.ClickAction.TUTORIAL_OK);
                }
            }
        });
    }
}
