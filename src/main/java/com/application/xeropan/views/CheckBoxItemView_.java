/*
 * Completes CheckBoxItemView by inflating view_check_box_item into itself and binding its title
 * TextView and its CheckBox into the parent's fields. Every constructor registers this view on a
 * private notifier. onFinishInflate inflates the layout once and fires the notifier, so that
 * onViewChanged can look up both children. The static build methods construct the view and call
 * onFinishInflate, so views made in code end up in the same state as ones inflated from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckBoxItemView_
    extends CheckBoxItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls never inflate a second copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier private to this instance, with this view registered as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CheckBoxItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Factory that both constructs and inflates, since a plain constructor leaves the child fields
     * null.
     */
    public static CheckBoxItemView build(Context context) {
        CheckBoxItemView_ instance = new CheckBoxItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The previous notifier is saved and restored so that registering this view leaves it
        // unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view itself, then notifies so the child fields are filled in.
            inflate(getContext(), R.layout.view_check_box_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups search only this view's children; a missing id leaves its field null.
        checkBoxTitle = ((TextView) hasViews.internalFindViewById(R.id.checkBoxTitle));
        checkBox = ((CheckBox) hasViews.internalFindViewById(R.id.checkBox));
    }

    public static CheckBoxItemView build(Context context, AttributeSet attrs) {
        CheckBoxItemView_ instance = new CheckBoxItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public CheckBoxItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CheckBoxItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CheckBoxItemView_ instance = new CheckBoxItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Four-argument variant that passes both style values through and then inflates.
     */
    public static CheckBoxItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CheckBoxItemView_ instance = new CheckBoxItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public CheckBoxItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CheckBoxItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @SuppressWarnings({
        "unchecked" ,
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; a mismatch fails at the caller, and an unknown id
        // gives null.
        return ((T) findViewById(id));
    }

}
