/*
 * Completes ChallengeItemView by inflating view_challenges_list_item into itself and binding five
 * child views, among them an AutoResizeTextView title, into the parent's fields. Each constructor
 * registers this view on its own notifier. onFinishInflate then inflates the layout once and fires
 * the notifier, which drives onViewChanged. The static build methods construct and call
 * onFinishInflate, so a view made in code is ready to use on return.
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

public final class ChallengeItemView_
    extends ChallengeItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation, which would add the layout's children to this view again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Private notifier that links inflation to onViewChanged for this instance only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengeItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views made with new miss the framework's onFinishInflate call, so the factory makes it.
     */
    public static ChallengeItemView build(Context context) {
        ChallengeItemView_ instance = new ChallengeItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The swap and restore around the registration keep any notifier that was current before
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are attached to this view itself, which is passed as the root.
            inflate(getContext(), R.layout.view_challenges_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts must match the view types in the layout; an id absent from it leaves its field
        // null.
        challengeImage = ((ImageView) hasViews.internalFindViewById(R.id.challengeImage));
        challengeCompleteBackground = ((ImageView) hasViews.internalFindViewById(R.id.challengeCompleteBackground));
        challengeCompletePipe = ((ImageView) hasViews.internalFindViewById(R.id.challengeCompletePipe));
        challengeTitle = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.challengeTitle));
        challengeProgress = ((TextView) hasViews.internalFindViewById(R.id.challengeProgress));
    }

    public static ChallengeItemView build(Context context, AttributeSet attrs) {
        ChallengeItemView_ instance = new ChallengeItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ChallengeItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChallengeItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChallengeItemView_ instance = new ChallengeItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Passes both style arguments through to the four-argument parent constructor before
     * registering.
     */
    public static ChallengeItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ChallengeItemView_ instance = new ChallengeItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ChallengeItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ChallengeItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @SuppressWarnings({
        "unchecked" ,
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a type mismatch surfaces at the caller's assignment, and an id not found
        // yields null.
        return ((T) findViewById(id));
    }

}
