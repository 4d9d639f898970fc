/*
 * Builds a chat item for a bottom sheet by adding layout inflation and view binding to
 * BottomSheetChatItemView. Each constructor registers the instance with its own
 * OnViewChangedNotifier. The build factories then call onFinishInflate, which inflates
 * view_bottom_sheet_chat_item into this view once and fires that notifier. The notification lands
 * in onViewChanged, which looks up label, root and divider and only then calls init(), so init()
 * runs with those fields bound.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomSheetChatItemView_
        extends BottomSheetChatItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation, because onFinishInflate runs from build and again when the framework
     * finishes inflating an instance declared in XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BottomSheetChatItemView_(Context context) {
        super(context);
        init_();
    }

    public static BottomSheetChatItemView build(Context context) {
        BottomSheetChatItemView_ instance = new BottomSheetChatItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration attaches the listener to
        // it, then restores the previous one so an enclosing view being built at the same time
        // keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_bottom_sheet_chat_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        label = hasViews.internalFindViewById(R.id.label);
        root = hasViews.internalFindViewById(R.id.root);
        divider = hasViews.internalFindViewById(R.id.divider);
        init();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so an id whose view has another type fails with
        // ClassCastException at the assignment in onViewChanged, not here.
        return (T) findViewById(id);
    }

    public static BottomSheetChatItemView build(Context context, AttributeSet attrs) {
        BottomSheetChatItemView_ instance = new BottomSheetChatItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public BottomSheetChatItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BottomSheetChatItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomSheetChatItemView_ instance = new BottomSheetChatItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public BottomSheetChatItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }
}
