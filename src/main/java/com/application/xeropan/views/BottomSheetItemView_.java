/*
 * Adds inflation and view binding to BottomSheetItemView. Every constructor registers the instance
 * as a listener on its private OnViewChangedNotifier. Each build factory then calls
 * onFinishInflate, which inflates view_bottom_sheet_item into this view the first time and
 * notifies that listener. onViewChanged then assigns the seven view fields that bind() relies on.
 * Unlike the other bottom-sheet views, it runs no init step afterwards, so callers bind a model
 * themselves.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomSheetItemView_
        extends BottomSheetItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation, so repeated calls to onFinishInflate don't add the layout's children
     * twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BottomSheetItemView_(Context context) {
        super(context);
        init_();
    }

    public static BottomSheetItemView build(Context context) {
        BottomSheetItemView_ instance = new BottomSheetItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes through the static current notifier, so it is swapped for this
        // instance's notifier and the previous one is put back straight after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_bottom_sheet_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, after the layout and fields are in
        // place.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // bind() dereferences these fields without null checks, so each id must exist in
        // view_bottom_sheet_item.
        root = hasViews.internalFindViewById(R.id.root);
        icon = hasViews.internalFindViewById(R.id.icon);
        text = hasViews.internalFindViewById(R.id.text);
        coinContainer = hasViews.internalFindViewById(R.id.coinContainer);
        coinValue = hasViews.internalFindViewById(R.id.coinValue);
        selectedIcon = hasViews.internalFindViewById(R.id.selectedIcon);
        notificationIndicator = hasViews.internalFindViewById(R.id.notificationIndicator);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails at the field assignment, not inside this
        // method.
        return (T) findViewById(id);
    }

    public static BottomSheetItemView build(Context context, AttributeSet attrs) {
        BottomSheetItemView_ instance = new BottomSheetItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public BottomSheetItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BottomSheetItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomSheetItemView_ instance = new BottomSheetItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public BottomSheetItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static BottomSheetItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BottomSheetItemView_ instance = new BottomSheetItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public BottomSheetItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }
}
