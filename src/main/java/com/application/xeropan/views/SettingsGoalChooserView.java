/*
 * Shows a settings row for picking one of three learning goals and keeps at most one of the three
 * item views selected. After the views are bound, init reads the stored goal from the app
 * settings, binds each item to its Goal and registers this view as every item's controller. It
 * then either selects the matching item or, when the stored goal is SKIP, shows the dot marker
 * instead. Items call back through the GoalSelectorController methods: itemSelected clears the
 * other items and the dot, hideTickInAllItem hides every tick, and setClickTrapActive shows or
 * removes the clickTrap overlay.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.models.enums.Goal;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_setting_goal_chooser)
public class SettingsGoalChooserView extends LinearLayout implements SettingsGoalChooserItemView.GoalSelectorController {

    @App XeropanApplication app;
    @ViewById TextView goalChooserTitle;
    @ViewById SettingsGoalChooserItemView goalCareer;
    @ViewById SettingsGoalChooserItemView goalExam;
    @ViewById SettingsGoalChooserItemView goalTravel;
    @ViewById ImageView dotImageView;
    @ViewById View clickTrap;
    @Bean ResourceManager resourceManager;

    /**
     * Order is career, exam, travel; init indexes it with goal - 1, so reordering changes which
     * item a stored goal selects.
     */
    List<SettingsGoalChooserItemView> settingsGoalChooserViewList;
    private int goal;

    public SettingsGoalChooserView(Context context) {
        super(context);
    }

    public SettingsGoalChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsGoalChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void itemSelected(SettingsGoalChooserItemView selectedItem) {
        // Any selection replaces the no-goal marker.
        dotImageView.setVisibility(View.INVISIBLE);
        for(SettingsGoalChooserItemView sv : settingsGoalChooserViewList) {
            // The selected item's own state is left untouched; only the others are cleared.
            if(!sv.equals(selectedItem)) {
                sv.setSelected(false);
            }
        }
        setClickTrapActive(false);
    }

    @Override
    public void hideTickInAllItem() {
        // The list is null until init has run, so calls that arrive before the views are bound are
        // ignored.
        if(settingsGoalChooserViewList != null) {
            for (SettingsGoalChooserItemView sv : settingsGoalChooserViewList) {
                sv.setTickVisibility(false);
            }
        }
    }

    @Override
    public void setClickTrapActive(boolean active) {
        // GONE rather than INVISIBLE, so the overlay takes no layout space while inactive.
        if(clickTrap != null)
            clickTrap.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @AfterViews
    void init() {
        goalChooserTitle.setText(resourceManager.getSettingGoalChooserTitle(getContext()));
        goal = app.getSettings().getChosenGoal();

        goalCareer.bind(Goal.CARRIER);
        goalExam.bind(Goal.LANGUAGE_EXAM);
        goalTravel.bind(Goal.TRAVELING);

        settingsGoalChooserViewList = Arrays.asList(goalCareer, goalExam, goalTravel);
        for(SettingsGoalChooserItemView sv : settingsGoalChooserViewList) {
            sv.setGoalSelectorController(this);
        }

        // The stored goal must be SKIP's ordinal or 1 to 3: 1 selects goalCareer, 2 goalExam and 3
        // goalTravel through get(goal - 1), and any other value throws IndexOutOfBoundsException.
        if(goal != Goal.SKIP.ordinal()) {
            dotImageView.setVisibility(View.INVISIBLE);
            settingsGoalChooserViewList.get(goal-1).setSelected(true);
        } else {
            dotImageView.setVisibility(View.VISIBLE);
        }
    }
}
