/*
 * Builds the active-expression view by inflating view_active_expression into itself, binding its
 * two text views and its image, and then calling init() once they are set. The constructors
 * register the view with its own change notifier. onFinishInflate() inflates the layout and fires
 * that notifier once, and onViewChanged() does the binding. The build() factories run both steps
 * for views made in code.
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

public final class ActiveExpressionView_
    extends com.application.xeropan.views.ActiveExpressionView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate() call from inflating the layout again and adding a duplicate
     * set of children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ActiveExpressionView_(Context context) {
        super(context);
        init_();
    }

    public static ActiveExpressionView build(Context context) {
        ActiveExpressionView_ instance = new ActiveExpressionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier swap scopes the registration to this view's own notifier; the previous
        // notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            LinearLayout.inflate(getContext(), R.layout.view_active_expression, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        activeExpressionValue = ((TextView) hasViews.internalFindViewById(R.id.activeExpressionValue));
        activeExpressionText = ((TextView) hasViews.internalFindViewById(R.id.activeExpressionText));
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        // init() is called only after all three fields are assigned, so it may use them; an id
        // missing from the layout leaves its field null.
        init();
    }

    public static ActiveExpressionView build(Context context, AttributeSet attrs) {
        ActiveExpressionView_ instance = new ActiveExpressionView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ActiveExpressionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ActiveExpressionView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ActiveExpressionView_ instance = new ActiveExpressionView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The four-argument form passes a default style resource through to the superclass constructor
     * and otherwise follows the same build sequence.
     */
    public static ActiveExpressionView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ActiveExpressionView_ instance = new ActiveExpressionView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ActiveExpressionView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ActiveExpressionView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * The cast here checks nothing; a mismatch surfaces as ClassCastException where the caller
     * assigns the result.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
