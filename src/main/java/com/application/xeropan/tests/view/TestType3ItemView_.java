/*
 * Inflates view_test_type_3_item into a TestType3ItemView and binds its card, expression,
 * explanation and correction fields by id. Constructors register the view as a listener on a
 * private notifier; onFinishInflate inflates once and then fires it so onViewChanged can bind.
 * Binding here calls no follow-up method. The build methods construct an instance and call
 * onFinishInflate, so views created from code come back inflated and bound.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType3ItemView_ extends TestType3ItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is never inflated twice into the same view.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public TestType3ItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate here gives views made in code the same inflation and binding that
     * XML inflation triggers.
     */
    public static TestType3ItemView build(Context context) {
        TestType3ItemView_ instance = new TestType3ItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static register call targets the current notifier, so the private one is made
        // current briefly and the previous one put back, leaving other views' registration
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_test_type_3_item, this);
            // Binding happens before super.onFinishInflate, so fields are set by the time the base
            // hook runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks the id, and each cast must match that
        // element's type in the layout.
        card = ((ConstraintLayout) hasViews.internalFindViewById(R.id.card));
        expression = ((AppCompatTextView) hasViews.internalFindViewById(R.id.expression));
        cardLinearLayout = ((CardView) hasViews.internalFindViewById(R.id.cardLinearLayout));
        explanationContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.explanationContainer));
        correctionText = ((TextView) hasViews.internalFindViewById(R.id.correctionText));
        correctionTextDescription = ((TextView) hasViews.internalFindViewById(R.id.correctionTextDescription));
        guideline4 = ((Guideline) hasViews.internalFindViewById(R.id.guideline4));
    }

    public static TestType3ItemView build(Context context, AttributeSet attrs) {
        TestType3ItemView_ instance = new TestType3ItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TestType3ItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TestType3ItemView build(Context context, AttributeSet attrs, int defStyle) {
        TestType3ItemView_ instance = new TestType3ItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType3ItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TestType3ItemView_ instance = new TestType3ItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public TestType3ItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public TestType3ItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatch surfaces as ClassCastException in onViewChanged.
        return ((T) (findViewById(id)));
    }

}
