/*
 * Supplies the goal row's dependencies and views, and moves updateUserGoal off the calling thread.
 * The constructors inject the application, WebServerService and ResourceManager instances, so they
 * are ready before inflation. onFinishInflate inflates the row layout once, binds the views and
 * attaches itemClick to the root view. The overridden updateUserGoal queues the inherited request
 * on BackgroundExecutor and returns at once.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.net.WebServerService_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsGoalChooserItemView_ extends SettingsGoalChooserItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is added only once, however often onFinishInflate runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingsGoalChooserItemView_(Context context) {
        super(context);
        init_();
    }

    public SettingsGoalChooserItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SettingsGoalChooserItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Dependencies are assigned while the constructor runs, before onFinishInflate, so bind can
     * use app and resourceManager as soon as the views exist.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getContext());
        resourceManager = ResourceManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Rows made in code must use build, because its call to onFinishInflate inflates the layout
     * and binds the views.
     */
    public static SettingsGoalChooserItemView build(Context context) {
        SettingsGoalChooserItemView_ view = new SettingsGoalChooserItemView_(context);
        view.onFinishInflate();
        return view;
    }

    public static SettingsGoalChooserItemView build(Context context, AttributeSet attrs) {
        SettingsGoalChooserItemView_ view = new SettingsGoalChooserItemView_(context, attrs);
        view.onFinishInflate();
        return view;
    }

    public static SettingsGoalChooserItemView build(Context context, AttributeSet attrs, int defStyle) {
        SettingsGoalChooserItemView_ view = new SettingsGoalChooserItemView_(context, attrs, defStyle);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout goes into this row before notifyViewChanged so the lookups in
            // onViewChanged find their views.
            inflate(getContext(), R.layout.view_setting_goal_chooser_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        tick = ((ImageView) hasViews.internalFindViewById(R.id.tick));
        loadingView = ((CircularProgressView) hasViews.internalFindViewById(R.id.loadingView));
        goalName = ((TextView) hasViews.internalFindViewById(R.id.goalName));
        {
            // The click handler is attached only when a root view exists; without one the row
            // ignores taps.
            View view = hasViews.internalFindViewById(R.id.root);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View _view) {
                        SettingsGoalChooserItemView_.this.itemClick();
                    }

                });
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    @Override
    public void updateUserGoal() {
        // The inherited request runs on a BackgroundExecutor thread, so itemClick returns right
        // away.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SettingsGoalChooserItemView_.super.updateUserGoal();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler with the worker
                    // thread instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
