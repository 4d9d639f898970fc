/*
 * Singleton entry point for showing and dismissing tooltips. It asks TooltipFactory for a view,
 * adds it to the given container, posts a TooltipOnScreenEvent and remembers the view per
 * container in a map. A button click hides the view and drops its map entry. It then records the
 * tooltip either as a user action or as completed, both in local settings and through a background
 * option request. shouldShow reads the same completion flags, so it returns false for a tooltip
 * once it is marked completed.
 */
package com.application.xeropan.modules.tooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.TooltipOnScreenEvent;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UserActionManager;
import com.application.xeropan.views.TooltipBaseView;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean(scope = EBean.Scope.Singleton)
public class TooltipManager {
    private static final String TAG = TooltipManager.class.getSimpleName() + "-->";

    @App
    protected XeropanApplication app;

    @Bean
    ResourceManager resourceManager;

    @Bean
    protected WebServerService webServerService;

    @Bean
    protected UserActionManager userActionManager;

    /**
     * Maps each container to the tooltip view it currently holds; a later tooltip in the same
     * container replaces the entry. Created in initTooltipManager, which runs after injection.
     */
    private HashMap<ViewGroup, TooltipBaseView> tooltipViews;

    @AfterInject
    void initTooltipManager() {
        tooltipViews = new HashMap<>();
    }

    /**
     * Convenience overloads fill the missing callback or text with null and delegate to the
     * five-argument createTooltip.
     */
    public void createTooltip(Context context, TooltipType tooltipType, ViewGroup container) {
        createTooltip(context, tooltipType, container, null, null);
    }

    public void createTooltip(Context context, TooltipType tooltipType, ViewGroup container, TooltipListener callback) {
        createTooltip(context, tooltipType, container, callback, null);
    }

    public void createTooltip(Context context, TooltipType tooltipType, ViewGroup container, String tooltipText) {
        createTooltip(context, tooltipType, container, null, tooltipText);
    }

    /**
     * Same as createTooltip, but the tooltip is animated in: the view is added first, and after
     * its first layout the container is made visible and showWithDownAnim runs.
     */
    public void createTooltipWithAnimation(Context context, TooltipType tooltipType, ViewGroup container, TooltipListener callback, String tooltipText) {
        TooltipBaseView tooltipView = TooltipFactory.createTooltip(tooltipType, context, (View.OnClickListener) v -> {
            okButtonClicked(tooltipType, container, callback);
        }, tooltipText, resourceManager);

        showTooltip(container, tooltipView, tooltipType);
        addTooltipViewToCollection(container, tooltipView);

        tooltipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps the animation to a single run, since global
                // layout fires again on later layout passes.
                tooltipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                container.setVisibility(View.VISIBLE);
                tooltipView.showWithDownAnim(container, callback);
            }
        });


    }

    /**
     * The click listener captures the type, container and callback, so the later click finds this
     * tooltip by its container.
     */
    public void createTooltip(Context context, TooltipType tooltipType, ViewGroup container, TooltipListener callback, String tooltipText) {
        TooltipBaseView tooltipView = TooltipFactory.createTooltip(tooltipType, context, (View.OnClickListener) v -> {
            okButtonClicked(tooltipType, container, callback);
        }, tooltipText, resourceManager);

        showTooltip(container, tooltipView, tooltipType);
        addTooltipViewToCollection(container, tooltipView);
    }

    /**
     * Containers without a tracked tooltip are skipped; for the rest the view is cleared and its
     * entry removed.
     */
    public void removeTooltipViews(ViewGroup ... containers) {
        for (ViewGroup container : containers) {
            if (getTooltipViewByContainer(container) != null) {
                getTooltipViewByContainer(container).clear();
                tooltipViews.remove(container);
            }
        }
    }

    private void showTooltip(ViewGroup container, TooltipBaseView tooltipView, TooltipType tooltipType) {
        // With a null container or view nothing is added and no event is posted, though the caller
        // still records the pair in the map.
        if (container != null && tooltipView != null) {
            container.addView(tooltipView);
            ServiceBus.triggerEvent(new TooltipOnScreenEvent(tooltipType, container));
        }
    }

    private void okButtonClicked(TooltipType tooltipType, ViewGroup container, TooltipListener callback) {
        // The lookup guard makes repeated clicks harmless: after the first click the entry is
        // gone, so no second hide or completion is recorded.
        if (getTooltipViewByContainer(container) != null) {
            getTooltipViewByContainer(container).hideTooltip(container, callback);
            tooltipViews.remove(container);

            // Types with a user action type, which among the TooltipType constants is only
            // LEAGUE_LAST_WEEK_POSITION, send that action; the others are marked completed under
            // their settings key.
            if (tooltipType.getUserActionType() != null) {
                handleUserAction(tooltipType);
            } else {
                setTooltipCompleted(tooltipType);
            }
        }
    }

    private void reviewOkButtonClicked(TooltipType tooltipType, ViewGroup container, TooltipListener callback) {
        if (getTooltipViewByContainer(container) != null) {
            getTooltipViewByContainer(container).hideTooltip(container, callback);
            tooltipViews.remove(container);

        }
    }

    private void handleUserAction(TooltipType tooltipType) {
        // Sends the tooltip's action with a count of 1.
        userActionManager.sendUserAction(tooltipType.getUserActionType(), 1);
    }

    private void addTooltipViewToCollection(ViewGroup container, TooltipBaseView tooltipView) {
        tooltipViews.put(container, tooltipView);
    }

    private TooltipBaseView getTooltipViewByContainer(ViewGroup container) {
        return tooltipViews.get(container);
    }

    public void setTooltipText(String tooltipText, ViewGroup container) {
        // The null check on the map covers calls made before initTooltipManager has run.
        if (tooltipViews != null && getTooltipViewByContainer(container) != null) {
            getTooltipViewByContainer(container).setTooltipText(tooltipText);
        }
    }

    public String getWeeklyLessonsTooltipText(Context context) {
        // Users flagged as 2_4 get their own weekly lesson text and others get the daily lesson
        // tutorial text; emoji are parsed in both cases.
        String tooltipText = context.getResources().getString(is2_4User() ? R.string.Ux_Tooltip_Weekly_Lesson_Text_For_2_4_Users
                : R.string.daily_lesson_tutorial);

        return StringUtils.parseEmoji(tooltipText).toString();
    }

    public String getGrammarTooltipText(Context context) {
        return context.getResources().getString(is2_4User() ? R.string.Ux_Tooltip_Grammar_Text_For_2_4_Users
                : R.string.Ux_Tooltip_Grammar_Text);
    }

    public void setTooltipCompleted(TooltipType tooltipType) {
        // The local flag is set first, so shouldShow turns false at once without waiting for the
        // server.
        app.getSettings().setTooltipCompleted(true, tooltipType);

        // Sends the type's settings key with value 1 as a string; for DAILY_LESSON the body
        // becomes option mapped to tooltip_daily_lesson_shown mapped to "1".
        setOption(tooltipType.getUserSettingsKey(), 1);
    }

    @Background
    protected void setOption(String optionName,
                             String value, Callback<OptionsDTO> callback) {

        // The request body is nested: the outer key is option, and the inner map goes from option
        // name to value.
        HashMap<String, String> option = new HashMap<>();
        option.put(optionName, value);

        HashMap<String, HashMap<String, String>> options = new HashMap<>();
        options.put("option", option);

        webServerService.setOption(options, callback);
    }

    private boolean is2_4User() {
        return app.getSettings().is2_4User();
    }

    public boolean shouldShow(TooltipType tooltipType) {
        // FOR_ALL_USERS types, and any type for a 2_4 user, show until completed; FOR_2_4_USERS
        // types are never shown to other users.
        if (tooltipType.getRequirement().equals(TooltipRequirement.FOR_ALL_USERS) || is2_4User()) {
            return !app.getSettings().isTooltipCompleted(tooltipType);
        } else {
            return false;
        }
    }

    private void setOption(String optionName, int value) {
        // Both callback methods are empty, so the result is ignored and a failed request leaves
        // only the local flag set.
        setOption(optionName, String.valueOf(value), new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
