/*
 * Builds a ProfessorOnTestView that inflates R.layout.view_professor_on_test into itself, binds
 * the root, icon, indicator container and indicator text fields, and then calls init. Each
 * constructor registers the instance with its own notifier through init_. onFinishInflate inflates
 * the layout once and fires the notifier, which calls onViewChanged on this instance. The build
 * factories run onFinishInflate straight away for views created in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfessorOnTestView_ extends ProfessorOnTestView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is called by build and again by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfessorOnTestView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // The static registration binds to the current notifier, so this instance's notifier is
        // installed just for that call and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Runs onFinishInflate directly, so the returned view already has its children and has
     * completed init.
     */
    public static ProfessorOnTestView build(Context context) {
        ProfessorOnTestView_ instance = new ProfessorOnTestView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the children directly under this FrameLayout.
            inflate(getContext(), R.layout.view_professor_on_test, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs even on repeat calls, when inflation is skipped.
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four fields must be assigned before init runs, since init uses indicatorText and,
        // through setupNormalProf, professorIcon.
        this.root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        this.professorIcon = (ImageView) hasViews.internalFindViewById(R.id.professorIcon);
        this.indicatorContainer = (LinearLayout) hasViews.internalFindViewById(R.id.indicatorContainer);
        this.indicatorText = (TextSwitcher) hasViews.internalFindViewById(R.id.indicatorText);
        init();
    }

    public static ProfessorOnTestView build(Context context, AttributeSet attrs) {
        ProfessorOnTestView_ instance = new ProfessorOnTestView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ProfessorOnTestView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProfessorOnTestView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProfessorOnTestView_ instance = new ProfessorOnTestView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfessorOnTestView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProfessorOnTestView_ instance = new ProfessorOnTestView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ProfessorOnTestView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProfessorOnTestView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

}
