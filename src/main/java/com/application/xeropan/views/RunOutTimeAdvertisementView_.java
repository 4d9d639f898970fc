/*
 * Subclass that, on its first onFinishInflate, inflates view_run_out_time_advertisement into
 * itself, binds title, description and remainingTimeUntilRestart from it, and then calls the
 * superclass init. The build factories construct an instance and call onFinishInflate straight
 * away, so views built in code are bound before they are returned. Instances inflated from XML
 * reach the same path when the framework calls onFinishInflate. A notifier owned by each instance
 * carries the bind callback.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RunOutTimeAdvertisementView_
    extends RunOutTimeAdvertisementView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes the inflate-and-bind step run once even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RunOutTimeAdvertisementView_(Context context) {
        super(context);
        init_();
    }

    public RunOutTimeAdvertisementView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RunOutTimeAdvertisementView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RunOutTimeAdvertisementView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Swapped in only for registration, so this view's listener lands on its own notifier, and
        // the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_run_out_time_advertisement, this);
            // Triggers onViewChanged, which binds the fields and calls init.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static RunOutTimeAdvertisementView build(Context context) {
        RunOutTimeAdvertisementView_ instance = new RunOutTimeAdvertisementView_(context);
        // Needed because a view constructed in code gets no onFinishInflate call from the
        // framework.
        instance.onFinishInflate();
        return instance;
    }

    public static RunOutTimeAdvertisementView build(Context context, AttributeSet attrs) {
        RunOutTimeAdvertisementView_ instance = new RunOutTimeAdvertisementView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RunOutTimeAdvertisementView build(Context context, AttributeSet attrs, int defStyleAttr) {
        RunOutTimeAdvertisementView_ instance = new RunOutTimeAdvertisementView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RunOutTimeAdvertisementView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RunOutTimeAdvertisementView_ instance = new RunOutTimeAdvertisementView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        remainingTimeUntilRestart = ((TextView) hasViews.internalFindViewById(R.id.remainingTimeUntilRestart));
        // Runs only after all three text views are assigned, so init can use them.
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong type surfaces as ClassCastException at the caller's assignment.
        return ((T) findViewById(id));
    }

}
