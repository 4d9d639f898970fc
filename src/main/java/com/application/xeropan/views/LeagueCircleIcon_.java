/*
 * Subclass of LeagueCircleIcon that fills itself from the view_league_circle_icon layout, wires
 * the circlePicture and smallCircle children into the parent's fields and then runs the parent's
 * init. Each constructor registers this object as a listener on its own OnViewChangedNotifier.
 * onFinishInflate then inflates once and fires that notifier, which calls back onViewChanged. The
 * static build methods construct an instance and call onFinishInflate at once, for views made in
 * code rather than from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.application.xeropan.R;
import com.pkmmte.view.CircularImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueCircleIcon_ extends com.application.xeropan.views.LeagueCircleIcon implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so any later call does not inflate the layout's children a
     * second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeagueCircleIcon_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because nothing else does so for a view created with new; the
     * other build overloads do the same.
     */
    public static com.application.xeropan.views.LeagueCircleIcon build(Context context) {
        LeagueCircleIcon_ instance = new LeagueCircleIcon_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Briefly makes this object's notifier the current one so the static register call attaches
     * this listener to it, then restores whatever was current before so other views being set up
     * are not affected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_league_circle_icon, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        circlePicture = (CircularImageView) hasViews.internalFindViewById(R.id.circlePicture);
        smallCircle = ((ImageView) hasViews.internalFindViewById(R.id.smallCircle));
        // Runs only after both fields are assigned, so init can use them; an id absent from the
        // layout leaves its field null.
        init();
    }

    public static com.application.xeropan.views.LeagueCircleIcon build(Context context, AttributeSet attrs) {
        LeagueCircleIcon_ instance = new LeagueCircleIcon_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LeagueCircleIcon_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static com.application.xeropan.views.LeagueCircleIcon build(Context context, AttributeSet attrs, int defStyle) {
        LeagueCircleIcon_ instance = new LeagueCircleIcon_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static com.application.xeropan.views.LeagueCircleIcon build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LeagueCircleIcon_ instance = new LeagueCircleIcon_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public LeagueCircleIcon_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LeagueCircleIcon_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
