/*
 * Inflates the stars layout into this view, binds the container and three star images to the
 * parent's fields, and calls the parent's init(). Each constructor runs init_, which registers
 * this instance on its own notifier. onFinishInflate inflates once and then notifies, which runs
 * onViewChanged. The build methods, including one taking a default style resource, construct the
 * view and call onFinishInflate directly, because views created in code do not get that call from
 * the framework.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StarsView_
        extends StarsView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is called again, for example by build() and
     * then by the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifying it is what runs onViewChanged once the layout has been inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StarsView_(Context context) {
        super(context);
        init_();
    }

    public static StarsView build(Context context) {
        StarsView_ instance = new StarsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration targets the current static notifier, so this instance's notifier is swapped
        // in around the register call and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_stars, this);
            // Views are bound only after inflate has added the children; notifying earlier would
            // leave every field null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called whether or not inflation happened on this call.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        starContainer = (LinearLayout) hasViews.internalFindViewById(R.id.starContainer);
        // All three star lookups must succeed before init() runs, or the parent works with null
        // images.
        star1 = (ImageView) hasViews.internalFindViewById(R.id.star1);
        star2 = (ImageView) hasViews.internalFindViewById(R.id.star2);
        star3 = (ImageView) hasViews.internalFindViewById(R.id.star3);
        init();
    }

    public static StarsView build(Context context, AttributeSet attrs) {
        StarsView_ instance = new StarsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public StarsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static StarsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        StarsView_ instance = new StarsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Matches the four-argument constructor, which passes a default style resource on to the
     * parent.
     */
    public static StarsView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        StarsView_ instance = new StarsView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public StarsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public StarsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // findViewById searches this view's own subtree, which holds the children added by
        // inflate.
        return findViewById(id);
    }

}
