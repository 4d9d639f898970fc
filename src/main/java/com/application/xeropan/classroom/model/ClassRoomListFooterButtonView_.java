/*
 * Extends ClassRoomListFooterButtonView to inflate item_classroom_button into itself and bind
 * joinToClassroomButton. Each constructor registers the view on its own notifier through init_,
 * and the first onFinishInflate inflates the layout and fires that notifier, which runs
 * onViewChanged. The static build methods call onFinishInflate themselves, because a view
 * constructed in code is not inflated from XML, so the framework does not make that call.
 */
package com.application.xeropan.classroom.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassRoomListFooterButtonView_
        extends ClassRoomListFooterButtonView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stops a second onFinishInflate call, for example after build, from adding the layout's
     * children again.
     */
    private boolean alreadyInflated_ = false;

    public ClassRoomListFooterButtonView_(Context context) {
        super(context);
        init_();
    }

    public static ClassRoomListFooterButtonView build(Context context) {
        ClassRoomListFooterButtonView_ instance = new ClassRoomListFooterButtonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped in only around the registration, so the listener lands on this
        // view's notifier, and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this as the root, the layout's children are added directly to this view.
            inflate(getContext(), R.layout.item_classroom_button, this);
            // Fires before super.onFinishInflate, so the base class already sees
            // joinToClassroomButton bound.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ClassRoomListFooterButtonView build(Context context, AttributeSet attrs) {
        ClassRoomListFooterButtonView_ instance = new ClassRoomListFooterButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ClassRoomListFooterButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ClassRoomListFooterButtonView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ClassRoomListFooterButtonView_ instance = new ClassRoomListFooterButtonView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ClassRoomListFooterButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        joinToClassroomButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.joinToClassroomButton));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's own hierarchy.
        return  (T) ClassRoomListFooterButtonView_.this.findViewById(id);
    }

}
