/*
 * Subclass that inflates view_circle_icon into the view once, fills the four child view fields and
 * then calls init(), which replays any bind made earlier. Each constructor registers this view as
 * the listener on its own notifier. onFinishInflate inflates the layout and fires the notice that
 * triggers the field binding. The build factories construct an instance and call onFinishInflate
 * right away, so a view made in code is ready as soon as build returns.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
    "cast",
    "deprecation",
    "unchecked",
})
public final class CircleIcon_
    extends CircleIcon
    implements HasViews, OnViewChangedListener
{

    // Keeps a repeated onFinishInflate call from inflating the layout a second time and rerunning
    // init().
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CircleIcon_(Context context) {
        super(context);
        init_();
    }

    public static CircleIcon build(Context context) {
        CircleIcon_ instance = new CircleIcon_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier swap makes the static register call attach this view to its own notifier;
        // the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_circle_icon, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    // init() runs last because the bind calls it replays need these fields set.
    @Override
    public void onViewChanged(HasViews hasViews) {
        circlePicture = ((ImageView) hasViews.internalFindViewById(R.id.circlePicture));
        smallCircle = ((ImageView) hasViews.internalFindViewById(R.id.smallCircle));
        levelContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.levelContainer));
        lessonLevel = ((TextView) hasViews.internalFindViewById(R.id.lessonLevel));
        init();
    }

    public static CircleIcon build(Context context, AttributeSet attrs) {
        CircleIcon_ instance = new CircleIcon_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public CircleIcon_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CircleIcon build(Context context, AttributeSet attrs, int defStyleAttr) {
        CircleIcon_ instance = new CircleIcon_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CircleIcon build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CircleIcon_ instance = new CircleIcon_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public CircleIcon_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CircleIcon_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    // Plain findViewById lookup used by onViewChanged, cast to whatever type the caller assigns it
    // to.
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

}
