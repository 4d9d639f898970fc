/*
 * Extends the classroom list row so that it inflates the item_classroom layout into itself and
 * then fills the parent's view fields by looking up their ids. Each constructor registers the
 * instance with its own change notifier. Inflation in onFinishInflate then notifies that
 * registration, which triggers onViewChanged and assigns the fields. The static build methods call
 * onFinishInflate themselves, so a row built in code has its child views in place before it is
 * returned.
 */
package com.application.xeropan.classroom.classroom_list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.UsersPresenterView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassRoomListItemView_
        extends ClassRoomListItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, since onFinishInflate can run both from build and
     * from layout inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClassRoomListItemView_(Context context) {
        super(context);
        init_();
    }

    public static ClassRoomListItemView build(Context context) {
        ClassRoomListItemView_ instance = new ClassRoomListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous
        // one, so the registration lands on this view's notifier and any notifier already in place
        // is left active.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children directly to this view, which must happen before
            // notifying, because onViewChanged looks those children up.
            inflate(getContext(), R.layout.item_classroom, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeat calls that skip
        // inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.contentRoot));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        subTitle = ((TextView) hasViews.internalFindViewById(R.id.subTitle));
        assignmentsLabel = ((TextView) hasViews.internalFindViewById(R.id.assignmentsLabel));
        navigateToClassButton = ((ConstraintLayout) hasViews.internalFindViewById(R.id.navigateToClassButton));
        // The shimmer placeholders are stored as plain views with no cast.
        titleShimmer = hasViews.internalFindViewById(R.id.titleShimmer);
        subTitleShimmer = hasViews.internalFindViewById(R.id.subTitleShimmer);
        assingmentsShimmer = hasViews.internalFindViewById(R.id.assingmentsShimmer);
        badge = ((ImageView) hasViews.internalFindViewById(R.id.badge));
        usersPresenterView = ((UsersPresenterView) hasViews.internalFindViewById(R.id.usersPresenterView));
        languageFlag = ((ImageView) hasViews.internalFindViewById(R.id.languageFlag));
    }

    public static ClassRoomListItemView build(Context context, AttributeSet attrs) {
        ClassRoomListItemView_ instance = new ClassRoomListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ClassRoomListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ClassRoomListItemView build(Context context, AttributeSet attrs, int defStyle) {
        ClassRoomListItemView_ instance = new ClassRoomListItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public ClassRoomListItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so an id whose view does not match the field's type fails with a
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

}
