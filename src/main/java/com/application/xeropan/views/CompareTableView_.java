/*
 * Wires up CompareTableView by inflating view_compare_table into it, binding tableRoot, tableTitle
 * and itemContainer, and then running init. Constructors call init_, which registers this view on
 * its own notifier and leaves the previous one in place afterwards. The first onFinishInflate
 * inflates the layout and notifies, and onViewChanged assigns the three views before calling init,
 * which builds the title span and fills itemContainer with rows. The build overloads pair each
 * constructor with an immediate onFinishInflate, so a table made in code is populated on return.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompareTableView_
    extends CompareTableView
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Because init adds rows to itemContainer, this guard also keeps them from being added a
     * second time.
     */
    private boolean alreadyInflated_ = false;

    public CompareTableView_(Context context) {
        super(context);
        init_();
    }

    public static CompareTableView build(Context context) {
        CompareTableView_ instance = new CompareTableView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers this view as the only listener on its own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.view_compare_table, this);
            // Runs onViewChanged, which runs init, so the title and rows exist as soon as this
            // returns.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tableRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.tableRoot));
        tableTitle = ((TextView) hasViews.internalFindViewById(R.id.tableTitle));
        itemContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.itemContainer));
        // Runs after all three views are assigned, because init writes to tableTitle and
        // itemContainer.
        init();
    }

    public static CompareTableView build(Context context, AttributeSet attrs) {
        CompareTableView_ instance = new CompareTableView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public CompareTableView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CompareTableView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompareTableView_ instance = new CompareTableView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompareTableView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompareTableView_ instance = new CompareTableView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public CompareTableView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompareTableView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; null if the id is not in this view's tree.
        return (T) findViewById(id);
    }

}
