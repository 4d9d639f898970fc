/*
 * Subclass of DailyLessonTutorialCardView that inflates view_daily_lesson_tutorial itself, binds
 * tutorialCardRoot and dailyLessonTooltipContainer, and injects tooltipManager. Each constructor
 * briefly installs this instance's notifier, registers the view, obtains the TooltipManager_
 * instance for the context and restores the previous notifier. The first onFinishInflate inflates
 * the layout and notifies onViewChanged, which assigns the fields and calls the parent's init.
 * bindTooltipText is overridden so the parent's version runs on the UI thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.modules.tooltip.TooltipManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyLessonTutorialCardView_
    extends DailyLessonTutorialCardView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Ensures the tutorial layout is inflated only on the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;

    public DailyLessonTutorialCardView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate so a view created in code has its children bound and init already run.
     */
    public static DailyLessonTutorialCardView build(Context context) {
        DailyLessonTutorialCardView_ instance = new DailyLessonTutorialCardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonTutorialCardView build(Context context, AttributeSet attrs) {
        DailyLessonTutorialCardView_ instance = new DailyLessonTutorialCardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonTutorialCardView build(Context context, AttributeSet attrs, int defStyle) {
        DailyLessonTutorialCardView_ instance = new DailyLessonTutorialCardView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonTutorialCardView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        DailyLessonTutorialCardView_ instance = new DailyLessonTutorialCardView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public DailyLessonTutorialCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DailyLessonTutorialCardView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DailyLessonTutorialCardView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // tooltipManager is set during construction, before inflation and before init can use it.
        tooltipManager = TooltipManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_daily_lesson_tutorial, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tutorialCardRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialCardRoot));
        dailyLessonTooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.dailyLessonTooltipContainer));
        // Called after both fields are assigned, so init can use the container views.
        init();
    }

    @Override
    public void bindTooltipText() {
        // Hands the parent implementation to the UI thread with zero delay, so this method may be
        // called from any thread. It returns before the tooltip text is bound.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonTutorialCardView_.super.bindTooltipText();
            }
        }
        , 0L);
    }

}
