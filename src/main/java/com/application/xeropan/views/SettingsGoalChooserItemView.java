/*
 * Shows one Goal as a row with an icon and a name and sends that goal to the server when clicked.
 * A click shows a spinner and asks the optional controller to block further clicks, and then
 * updateUserGoal runs. On success the goal is saved in the app settings and this row becomes the
 * ticked one. On failure the spinner and the click block are cleared and an error dialog offers a
 * retry. The controller keeps the ticks of all rows in step through hideTickInAllItem and
 * itemSelected.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.Goal;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup(R.layout.view_setting_goal_chooser_item_view)
public class SettingsGoalChooserItemView extends LinearLayout {

    /**
     * Implemented by the screen that holds the rows; setClickTrapActive gets true when a request
     * starts and false when it fails.
     */
    public interface GoalSelectorController {
        void setClickTrapActive(boolean isActive);
        void hideTickInAllItem();
        void itemSelected(SettingsGoalChooserItemView item);
    }

    @App
    XeropanApplication app;

    @Bean
    WebServerService webServerService;

    @Bean
    ResourceManager resourceManager;

    @ViewById
    ImageView icon;

    @ViewById
    TextView goalName;

    @ViewById
    ImageView tick;

    @ViewById
    CircularProgressView loadingView;

    GoalSelectorController goalSelectorController;

    /**
     * Set by bind and read by updateUserGoal, so bind must run before any click.
     */
    Goal goal;

    public SettingsGoalChooserItemView(Context context) {
        super(context);
    }

    public SettingsGoalChooserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsGoalChooserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGoalSelectorController(GoalSelectorController goalSelectorController) {
        this.goalSelectorController = goalSelectorController;
    }

    /**
     * goal must not be null, or the switch throws. Only LANGUAGE_EXAM, CARRIER and TRAVELING
     * change the row, and any other value leaves the icon and name as they were. The exam name
     * depends on the user's learned language code, so app.getUser_2() must return a user.
     */
    public void bind(Goal goal) {
        this.goal = goal;
        switch (goal) {
            case LANGUAGE_EXAM:
                icon.setImageResource(R.drawable.settings_goal_certificate);
                goalName.setText(resourceManager.getNewGoalChooserLanguageExam(getContext(), app.getUser_2().getLearnedLanguageCode()));
                break;
            case CARRIER:
                icon.setImageResource(R.drawable.settings_goal_career);
                goalName.setText(getResources().getString(R.string.new_goal_chooser_career));
                break;
            case TRAVELING:
                icon.setImageResource(R.drawable.settings_goal_abroad);
                goalName.setText(getResources().getString(R.string.new_goal_chooser_traveling));
                break;
        }
    }

    /**
     * Other ticks are hidden once the server accepts the goal. The controller is optional, so the
     * item also works alone.
     */
    @Click(R.id.root)
    public void itemClick() {
        // The spinner stays visible until setSelected(true) or the failure callback hides it.
        loadingView.setVisibility(VISIBLE);
        if(goalSelectorController != null) {
            goalSelectorController.setClickTrapActive(true);
        }
        updateUserGoal();
    }

    @Background
    public void updateUserGoal() {
        Log.d("UpdateGoal-->", "chosen goal: " + goal.getGoalValue());
        // SKIP sends no request, so neither callback runs.
        if (!goal.equals(Goal.SKIP))
            webServerService.updateUserGoal(goal.getGoalValue(), new Callback<ProfileDTO>() {
                @Override
                public void success(ProfileDTO s, Response response) {
                    Log.d("UpdateGoal-->", "success");
                    // The goal is stored locally only after the server accepts it.
                    app.getSettings().setChosenGoal(goal.getGoalValue());

                    // Clearing all ticks comes before setSelected(true), so the clearing cannot
                    // hide the tick this row is about to show.
                    if (goalSelectorController != null) {
                        goalSelectorController.hideTickInAllItem();
                    }
                    setSelected(true);
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("UpdateGoal-->", "failure");
                    if (loadingView != null) {
                        loadingView.setVisibility(INVISIBLE);
                    }
                    if (goalSelectorController != null) {
                        goalSelectorController.setClickTrapActive(false);
                    }
                    // When the context is not an XActivity no dialog appears; only the spinner and
                    // the click block are reset.
                    if (getContext() instanceof XActivity) {
                        String errorMessage = "";
                        // The message is the cause's toString, or an empty string when the error
                        // has no cause.
                        if (error != null && error.getCause() != null) {
                            errorMessage = error.getCause().toString();
                        }
                        ((XActivity) getContext()).handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                // Retry repeats the whole click, showing the spinner and blocking
                                // clicks again before a new request.
                                itemClick();
                            }
                        }));
                    }
                }
            });
    }

    @Override
    public void setSelected(boolean selected) {
        // Nothing happens until tick and loadingView are bound. super.setSelected is not called,
        // so the View's own selected state never changes. true shows the tick, hides a visible
        // spinner and reports this row to the controller; false only hides the tick.
        if (tick != null && loadingView != null) {
            setTickVisibility(selected);
            if (selected && loadingView.getVisibility() == VISIBLE) {
                loadingView.setVisibility(INVISIBLE);
            }
            if (goalSelectorController != null && selected) {
                goalSelectorController.itemSelected(SettingsGoalChooserItemView.this);
            }
        }
    }

    public void setTickVisibility(boolean isVisible) {
        if (tick != null) {
            tick.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }
}
