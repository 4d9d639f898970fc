/*
 * InAppNotificationsListItemView subclass that inflates view_in_app_notification_list_item, binds
 * all six child views by id, and then runs the parent's init. Constructors register this view on a
 * private notifier. The first onFinishInflate, called by build or by the framework after XML
 * inflation, inflates the layout and fires that notifier; its onViewChanged callback fills the
 * fields. bind relies on these fields, so it needs the view built or inflated first.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InAppNotificationsListItemView_ extends InAppNotificationsListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation when onFinishInflate is called by both build and the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InAppNotificationsListItemView_(Context context) {
        super(context);
        init_();
    }

    public static InAppNotificationsListItemView build(Context context) {
        InAppNotificationsListItemView_ instance = new InAppNotificationsListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This view's notifier is current only while this view registers as its listener; the
        // previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as parent attaches the layout's views as its children
            // before the fields are looked up.
            RelativeLayout.inflate(getContext(), R.layout.view_in_app_notification_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast expects the view under that id to have the given type; otherwise it throws
        // here.
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        notificationIcon = ((CircleImageView) hasViews.internalFindViewById(R.id.notificationIcon));
        notificationText = ((TextView) hasViews.internalFindViewById(R.id.notificationText));
        dateText = ((TextView) hasViews.internalFindViewById(R.id.dateText));
        loadingView = ((CircularProgressView) hasViews.internalFindViewById(R.id.loadingView));
        // divider has no cast because it is held as a plain View.
        divider = hasViews.internalFindViewById(R.id.divider);
        // init runs only after all six fields are set, so code added there can use every child
        // view.
        init();
    }

    public static InAppNotificationsListItemView build(Context context, AttributeSet attrs) {
        InAppNotificationsListItemView_ instance = new InAppNotificationsListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public InAppNotificationsListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static InAppNotificationsListItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        InAppNotificationsListItemView_ instance = new InAppNotificationsListItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public InAppNotificationsListItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Unchecked cast: the type the caller expects decides it, so a mismatch fails where the result
     * is assigned.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
