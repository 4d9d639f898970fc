/*
 * Wires the tab view's layout to its fields. Each constructor registers the instance on its own
 * change notifier. onFinishInflate inflates the layout once and lets that notifier call
 * onViewChanged, which looks up the four views by id and only then runs init. The build factories
 * construct and call onFinishInflate directly, so views made in code get the same inflation and
 * binding as views inflated from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.enums.ExpressionLearnerTab;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionLearnerTabView_
        extends ExpressionLearnerTabView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation, since onFinishInflate can be reached both from build and from
     * the framework's XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionLearnerTabView_(Context context) {
        super(context);
        init_();
    }

    public ExpressionLearnerTabView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ExpressionLearnerTabView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ExpressionLearnerTabView_(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public ExpressionLearnerTabView_(Context context, ExpressionLearnerTab tab,
            int parentTabSize) {
        // The superclass stores tab and parentTabSize here, before any inflation, so init sees
        // them when onViewChanged runs.
        super(context, tab, parentTabSize);
        init_();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own while registering and
        // then restored, so the listener lands on onViewChangedNotifier_ without disturbing
        // whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.tabRoot);
        tabProgressBar = (CircularProgressView) hasViews.internalFindViewById(R.id.tabProgressBar);
        tabTitle = (TextView) hasViews.internalFindViewById(R.id.tabTitle);
        tabSubTitle = (TextView) hasViews.internalFindViewById(R.id.tabSubTitle);
        // Must follow the lookups, because init reads tabRoot and tabSubTitle.
        init();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_expression_learner_tab, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ExpressionLearnerTabView build(Context context, AttributeSet attrs) {
        ExpressionLearnerTabView_ instance = new ExpressionLearnerTabView_(context, attrs);
        // Without this call, a view built in code would keep null view fields and init would never
        // run.
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionLearnerTabView build(Context context, AttributeSet attrs,
            int defStyleAttr) {
        ExpressionLearnerTabView_ instance = new ExpressionLearnerTabView_(context, attrs,
                defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionLearnerTabView build(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        ExpressionLearnerTabView_ instance = new ExpressionLearnerTabView_(context, attrs,
                defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionLearnerTabView build(Context context) {
        ExpressionLearnerTabView_ instance = new ExpressionLearnerTabView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionLearnerTabView build(Context context, ExpressionLearnerTab tab,
            int parentTabSize) {
        ExpressionLearnerTabView_ instance = new ExpressionLearnerTabView_(context, tab,
                parentTabSize);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Because the cast is unchecked, a wrong view type surfaces as a ClassCastException at the
        // caller's assignment.
        return (T) findViewById(id);
    }
}
