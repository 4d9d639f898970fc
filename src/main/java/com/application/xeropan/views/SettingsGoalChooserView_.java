/*
 * Supplies the injection, inflation and view binding that SettingsGoalChooserView's annotations
 * ask for. Each constructor registers the instance for view-change callbacks and fills app and
 * resourceManager. onFinishInflate then inflates view_setting_goal_chooser into the view once and
 * fires onViewChanged, which assigns the view fields and finally calls init. The static build
 * methods create an instance in code and run onFinishInflate at once, since no layout inflater
 * will call it for them.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsGoalChooserView_
    extends SettingsGoalChooserView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingsGoalChooserView_(Context context) {
        super(context);
        init_();
    }

    public static SettingsGoalChooserView build(Context context) {
        SettingsGoalChooserView_ instance = new SettingsGoalChooserView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The instance's notifier is swapped in only while registering, then the previous one is
        // restored, so this view's listener lands on its own notifier and any enclosing view's
        // notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected here in the constructor, so both are set before init reads them.
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating twice: build calls onFinishInflate explicitly, and a view
        // placed in an XML layout also receives it from the layout inflater.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_setting_goal_chooser, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "cast"
    })
    @Override
    public void onViewChanged(HasViews hasViews) {
        goalCareer = ((SettingsGoalChooserItemView) hasViews.internalFindViewById(R.id.goalCareer));
        goalExam = ((SettingsGoalChooserItemView) hasViews.internalFindViewById(R.id.goalExam));
        goalTravel = ((SettingsGoalChooserItemView) hasViews.internalFindViewById(R.id.goalTravel));
        dotImageView = ((ImageView) hasViews.internalFindViewById(R.id.dotImageView));
        clickTrap = hasViews.internalFindViewById(R.id.clickTrap);
        goalChooserTitle = ((TextView) hasViews.internalFindViewById(R.id.goalChooserTitle));
        // Runs last, so every field that init touches is already assigned.
        init();
    }

    public static SettingsGoalChooserView build(Context context, AttributeSet attrs) {
        SettingsGoalChooserView_ instance = new SettingsGoalChooserView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SettingsGoalChooserView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SettingsGoalChooserView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SettingsGoalChooserView_ instance = new SettingsGoalChooserView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public SettingsGoalChooserView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
