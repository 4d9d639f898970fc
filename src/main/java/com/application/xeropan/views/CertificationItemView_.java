/*
 * Completes CertificationItemView by inflating view_certification_item into itself and binding six
 * child views into the parent's fields. Each constructor registers this view on a private
 * notifier. onFinishInflate inflates the layout once and fires that notifier, which calls
 * onViewChanged to look up the children by id. The build factories exist so that views made in
 * code get the same single inflate-and-bind step that XML inflation triggers.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CertificationItemView_
    extends CertificationItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the inflate-and-bind step runs only once when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds this view as its one listener; it fires only from onFinishInflate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CertificationItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The returned view has its layout and all six fields bound, so callers can use them right
     * away.
     */
    public static CertificationItemView build(Context context) {
        CertificationItemView_ instance = new CertificationItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This view's notifier is made current only long enough to register on it, and then the
        // previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Repeat calls skip inflation but still pass on to the parent's onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_certification_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // root must be a MaterialRippleLayout in the layout, or this cast fails; ids that are
        // missing leave their fields null.
        root = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.root));
        contentRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.contentRoot));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        score = ((TextView) hasViews.internalFindViewById(R.id.score));
        nextButtonContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.nextButtonContainer));
        starContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.starContainer));
    }

    /**
     * Same as the single-argument factory, but the attributes go to the parent constructor first.
     */
    public static CertificationItemView build(Context context, AttributeSet attrs) {
        CertificationItemView_ instance = new CertificationItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public CertificationItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CertificationItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CertificationItemView_ instance = new CertificationItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CertificationItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CertificationItemView_ instance = new CertificationItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public CertificationItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CertificationItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @SuppressWarnings({
        "unchecked" ,
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a wrong expected type fails at the caller, not here; ids not
        // found return null.
        return ((T) findViewById(id));
    }

}
