/*
 * Inflates view_test_type_13_drawer into the view, binds the child fields of TestType13DrawerView
 * from it and then runs afterViews. Each constructor registers the instance as a listener on its
 * own notifier. onFinishInflate inflates once and fires that notifier, whose callback
 * onViewChanged does the binding. The static build methods create an instance and call
 * onFinishInflate themselves, so views made in code are ready when returned.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType13DrawerView_ extends TestType13DrawerView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so a second call adds no duplicate children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public TestType13DrawerView_(Context context) {
        super(context);
        init_();
    }

    public static TestType13DrawerView build(Context context) {
        TestType13DrawerView_ instance = new TestType13DrawerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so the instance's
        // own notifier is made current for the call and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_test_type_13_drawer, this);
            // Triggers onViewChanged, which binds fields and runs afterViews, before the
            // superclass hook runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout; afterViews runs last
        // because it dereferences these fields.
        goodOrBad = ((ImageView) hasViews.internalFindViewById(R.id.goodOrBad));
        goodOrBad2 = ((ImageView) hasViews.internalFindViewById(R.id.goodOrBad2));
        dashedRectangle = ((ImageView) hasViews.internalFindViewById(R.id.dashedRectangle));
        correctDashedRectangle = ((ImageView) hasViews.internalFindViewById(R.id.correctDashedRectangle));
        clickedImage = ((RelativeLayout) hasViews.internalFindViewById(R.id.clickedImage));
        correctImage = ((RelativeLayout) hasViews.internalFindViewById(R.id.correctImage));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        afterViews();
    }

    public static TestType13DrawerView build(Context context, AttributeSet attrs) {
        TestType13DrawerView_ instance = new TestType13DrawerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TestType13DrawerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TestType13DrawerView build(Context context, AttributeSet attrs, int defStyle) {
        TestType13DrawerView_ instance = new TestType13DrawerView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType13DrawerView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TestType13DrawerView_ instance = new TestType13DrawerView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public TestType13DrawerView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public TestType13DrawerView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a field of the wrong type fails with ClassCastException at the caller's
        // cast.
        return ((T) (findViewById(id)));
    }

}
