/*
 * Inflates the view_word_learn_state layout into this view once and binds three of its children to
 * fields inherited from WordLearnStateView, using the AndroidAnnotations HasViews and
 * OnViewChangedNotifier API. Each constructor registers the instance with its own notifier through
 * init_. The first onFinishInflate call inflates the layout and fires that notifier, which calls
 * back into onViewChanged, and onViewChanged looks up the children through internalFindViewById.
 * The static build factories call onFinishInflate themselves, because a view created in code does
 * not get the callback that XML inflation gives it.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WordLearnStateView_ extends WordLearnStateView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, since onFinishInflate can be reached both from
     * XML inflation and from a build call.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier whose only registered listener is this view, so notifications reach
     * only this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WordLearnStateView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this factory for views created in code: onFinishInflate runs before returning, so the
     * child fields are already bound.
     */
    public static WordLearnStateView build(Context context) {
        WordLearnStateView_ wordLearnStateView_ = new WordLearnStateView_(context);
        wordLearnStateView_.onFinishInflate();
        return wordLearnStateView_;
    }

    /**
     * replaceNotifier installs this instance's notifier as the current one and returns the
     * previous one. The registration therefore lands on this instance's notifier, and the previous
     * notifier is put back afterwards so any outer view's notifier keeps working.
     */
    private void init_() {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children to this view, and this must
            // happen before the notifier fires or the id lookups would find nothing.
            LinearLayout.inflate(getContext(), R.layout.view_word_learn_state, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasviews) {
        // An id missing from the layout leaves its field null, and a view of another type throws
        // ClassCastException here.
        vocabularyType = (TextView)hasviews.internalFindViewById(R.id.vocabularyType);
        plusPoint = (TextView)hasviews.internalFindViewById(R.id.plusPoint);
        circleIcon = (CircleIcon)hasviews.internalFindViewById(R.id.circleIcon);
    }

    public static WordLearnStateView build(Context context, AttributeSet attributeset) {
        WordLearnStateView_ wordLearnStateView_ = new WordLearnStateView_(context, attributeset);
        wordLearnStateView_.onFinishInflate();
        return wordLearnStateView_;
    }

    public WordLearnStateView_(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        init_();
    }

    public static WordLearnStateView build(Context context, AttributeSet attributeset, int i) {
        WordLearnStateView_ wordLearnStateView_ = new WordLearnStateView_(context, attributeset, i);
        wordLearnStateView_.onFinishInflate();
        return wordLearnStateView_;
    }

    public static WordLearnStateView build(Context context, AttributeSet attributeset, int i, int j) {
        WordLearnStateView_ wordLearnStateView_ = new WordLearnStateView_(context, attributeset, i, j);
        wordLearnStateView_.onFinishInflate();
        return wordLearnStateView_;
    }

    public WordLearnStateView_(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        init_();
    }

    public WordLearnStateView_(Context context, AttributeSet attributeset, int i, int j) {
        super(context, attributeset, i, j);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
