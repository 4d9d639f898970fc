/*
 * Wires DropDownListItemView to its layout. Each constructor registers the view with its own
 * notifier. onFinishInflate inflates the layout into the view once, then fires that notifier,
 * which calls onViewChanged to fill the injected fields. Views made in code never get
 * onFinishInflate from the framework. The build factories therefore call it themselves, so the
 * fields are set before bind runs.
 */
package com.application.xeropan.ux.dropdown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DropDownListItemView_
    extends DropDownListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * onFinishInflate can be called both by build and by the framework after XML inflation; this
     * flag keeps the layout from being inflated twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DropDownListItemView_(Context context) {
        super(context);
        init_();
    }

    public DropDownListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DropDownListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this view's notifier is made
        // current briefly and the caller's notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this view as root, the layout's children are added directly to this
            // RelativeLayout.
            inflate(getContext(), R.layout.view_drop_down_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public<T extends View>
    T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails with ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout has no view with that id.
        title = hasViews.internalFindViewById(R.id.title);
        checkIcon = hasViews.internalFindViewById(R.id.checkIcon);
        nextIcon = hasViews.internalFindViewById(R.id.nextIcon);
        switchButton = hasViews.internalFindViewById(R.id.switchButton);
        separator = hasViews.internalFindViewById(R.id.separator);
    }

    public static DropDownListItemView build(Context context, AttributeSet attrs) {
        DropDownListItemView_ instance = new DropDownListItemView_(context, attrs);
        // Without this call the view would stay empty and its fields null, and bind would fail.
        instance.onFinishInflate();
        return instance;
    }

    public static DropDownListItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DropDownListItemView_ instance = new DropDownListItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * @return A new fully inflated DropDownListItemView instance.
     */
    public static DropDownListItemView build(Context context) {
        DropDownListItemView_ instance = new DropDownListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
