/*
 * Builds the header view in code and wires its child views into the inherited fields. Each
 * constructor registers the view as a view-change listener. onFinishInflate inflates the header
 * layout into the view once and then notifies that listener, which looks up each child by id. The
 * static build methods call onFinishInflate at once, so a view returned by build is ready for
 * bind; a view made with a bare constructor gets its fields only when onFinishInflate runs.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonListSectionHeaderView_ extends LessonListSectionHeaderView implements HasViews, OnViewChangedListener
{
    /**
     * Stops the layout from being inflated twice, because build calls onFinishInflate directly and
     * the framework can call it again after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public LessonListSectionHeaderView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_lesson_list_section_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static LessonListSectionHeaderView build(Context context) {
        LessonListSectionHeaderView_ instance = new LessonListSectionHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }


    private void init_() {
        // Swaps in this view's notifier just long enough to register this view as a listener on
        // it, then restores the previous notifier so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    
    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups search only this view's children; an id missing from the layout leaves its
        // field null.
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        root = (FrameLayout) hasViews.internalFindViewById(R.id.root);
        illustration = (FrameLayout) hasViews.internalFindViewById(R.id.illustration);
        illustrationImage = (ImageView) hasViews.internalFindViewById(R.id.illustrationImage);
        titlePlaceholder = hasViews.internalFindViewById(R.id.titlePlaceholder);
    }


    public static LessonListSectionHeaderView build(Context context, AttributeSet attrs) {
        LessonListSectionHeaderView_ instance = new LessonListSectionHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LessonListSectionHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LessonListSectionHeaderView build(Context context, AttributeSet attrs, int defStyle) {
        LessonListSectionHeaderView_ instance = new LessonListSectionHeaderView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public LessonListSectionHeaderView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong expected type fails with ClassCastException where the
        // caller assigns the result.
        return (T) findViewById(id);
    }

}
