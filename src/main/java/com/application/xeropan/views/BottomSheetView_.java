/*
 * Adds inflation and view binding to BottomSheetView. The constructors register the instance with
 * its own OnViewChangedNotifier. The build factories call onFinishInflate, which inflates
 * view_bottom_sheet once and notifies, and that lands in onViewChanged. There recyclerView is
 * looked up before the parent's init() runs, because init() sets the list's layout manager and
 * adapter on it.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomSheetView_
        extends BottomSheetView
        implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when build calls onFinishInflate and the framework calls it
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BottomSheetView_(Context context) {
        super(context);
        init_();
    }

    public static BottomSheetView build(Context context) {
        BottomSheetView_ instance = new BottomSheetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static notifier is swapped so registration targets this instance's notifier, then
        // restored for any outer view being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_bottom_sheet, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        // Inflation is guarded, so this runs once per instance and init() creates a single adapter
        // holding the one menu entry.
        init();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type surfaces as ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    public static BottomSheetView build(Context context, AttributeSet attrs) {
        BottomSheetView_ instance = new BottomSheetView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public BottomSheetView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BottomSheetView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomSheetView_ instance = new BottomSheetView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public BottomSheetView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }
}
