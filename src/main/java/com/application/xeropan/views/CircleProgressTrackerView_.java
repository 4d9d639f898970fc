/*
 * A subclass of CircleProgressTrackerView that inflates its layout and binds its child views. Each
 * constructor registers the instance with a notifier of its own. onFinishInflate inflates the
 * layout once and fires that notifier. This runs onViewChanged, which looks up the ten child views
 * by id and then calls init. The static build factories construct an instance and call
 * onFinishInflate themselves, because no XML inflater does it for views created in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CircleProgressTrackerView_
        extends CircleProgressTrackerView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is reached more than once, such as
     * through build and then through the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CircleProgressTrackerView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly so a view created in code gets its children and bound fields.
     */
    public static CircleProgressTrackerView build(Context context) {
        CircleProgressTrackerView_ instance = new CircleProgressTrackerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier, registers this instance, then puts the previous
        // notifier back. Registration lands only on onViewChangedNotifier_, and any notifier
        // already active outside is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view as the parent, so the layout's views become its children.
            inflate(getContext(), R.layout.view_circle_progress_tracker, this);
            // Triggers onViewChanged, which binds the fields and runs init.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static CircleProgressTrackerView build(Context context, AttributeSet attrs) {
        CircleProgressTrackerView_ instance = new CircleProgressTrackerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public CircleProgressTrackerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CircleProgressTrackerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CircleProgressTrackerView_ instance = new CircleProgressTrackerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CircleProgressTrackerView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CircleProgressTrackerView_ instance = new CircleProgressTrackerView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public CircleProgressTrackerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CircleProgressTrackerView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout view with that id has exactly this type. A mismatch throws
        // ClassCastException.
        outterProgress = (SeekArc) hasViews.internalFindViewById(R.id.outterProgress);
        innerProgress = (SeekArc) hasViews.internalFindViewById(R.id.innerProgress);
        innerProgressPercent = (TextView) hasViews.internalFindViewById(R.id.innerProgressPercent);
        outterProgressPercent = (TextView) hasViews.internalFindViewById(R.id.outterProgressPercent);
        active = (TextView) hasViews.internalFindViewById(R.id.active);
        passive = (TextView) hasViews.internalFindViewById(R.id.passive);
        centerCircle = (RelativeLayout) hasViews.internalFindViewById(R.id.centerCircle);
        progressView = (CircularProgressView) hasViews.internalFindViewById(R.id.progressView);
        imageView = (ImageView) hasViews.internalFindViewById(R.id.imageView);
        textView = (TextView) hasViews.internalFindViewById(R.id.textView);
        // init must come after all assignments because it reads outterProgress, innerProgress and
        // the TextViews.
        init();
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterExplicitlyExtendsObject"
    })
    public <T extends android.view.View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's expected type decides T.
        return (T) this.findViewById(id) ;
    }

}
