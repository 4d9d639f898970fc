/*
 * Wires up CompareTableItemHeaderView by inflating view_compare_table_item_header into it and
 * binding proHeaderSubtitle. Constructors run init_, which registers this view on its own notifier
 * and then restores whatever notifier was current before. The first onFinishInflate inflates the
 * layout and notifies, and onViewChanged then looks up the subtitle. The build overloads pair each
 * constructor with an immediate onFinishInflate, so a header built in code has its subtitle bound
 * on return. Unlike CoinView_, no init hook follows the binding here.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompareTableItemHeaderView_
        extends CompareTableItemHeaderView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Makes inflation happen once, whichever of build or the framework calls onFinishInflate
     * first.
     */
    private boolean alreadyInflated_ = false;

    public CompareTableItemHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static CompareTableItemHeaderView build(Context context) {
        CompareTableItemHeaderView_ instance = new CompareTableItemHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Only the registration is wrapped in the swap; no beans are fetched for this view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as the root adds the layout's views as children of this
            // FrameLayout.
            FrameLayout.inflate(getContext(), R.layout.view_compare_table_item_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Reached on every call, including repeats, so the superclass always gets its finish
        // callback.
        super.onFinishInflate();
    }

    public static CompareTableItemHeaderView build(Context context, AttributeSet attrs) {
        CompareTableItemHeaderView_ instance = new CompareTableItemHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public CompareTableItemHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CompareTableItemHeaderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompareTableItemHeaderView_ instance = new CompareTableItemHeaderView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompareTableItemHeaderView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompareTableItemHeaderView_ instance = new CompareTableItemHeaderView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public CompareTableItemHeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompareTableItemHeaderView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; an absent id gives null.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Until this runs, proHeaderSubtitle is null, so a bind on the header before inflation
        // would find no subtitle.
        proHeaderSubtitle = (TextView) hasViews.internalFindViewById(R.id.proHeaderSubtitle);
    }

}
