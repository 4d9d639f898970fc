/*
 * InAppNotificationSectionHeaderView subclass that inflates
 * view_in_app_notification_section_header and binds the title and root fields by id. Constructors
 * register this view on a private notifier. The first onFinishInflate, called by build or by the
 * framework after XML inflation, inflates the layout and fires the notifier, which fills the two
 * fields through onViewChanged. Only the one-, two- and three-argument constructor and build forms
 * are provided.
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

public final class InAppNotificationSectionHeaderView_ extends InAppNotificationSectionHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures repeat calls to onFinishInflate neither inflate a second copy nor rebind the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InAppNotificationSectionHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static InAppNotificationSectionHeaderView build(Context context) {
        InAppNotificationSectionHeaderView_ instance = new InAppNotificationSectionHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers this view on its own notifier only, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as parent, so the layout's views become its children.
            LinearLayout.inflate(getContext(), R.layout.view_in_app_notification_section_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are null before this runs. Each cast expects the matching id in the layout
        // to be a view of that type.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        root = ((FrameLayout) hasViews.internalFindViewById(R.id.root));
    }

    public static InAppNotificationSectionHeaderView build(Context context, AttributeSet attrs) {
        InAppNotificationSectionHeaderView_ instance = new InAppNotificationSectionHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public InAppNotificationSectionHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static InAppNotificationSectionHeaderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        InAppNotificationSectionHeaderView_ instance = new InAppNotificationSectionHeaderView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public InAppNotificationSectionHeaderView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The cast is unchecked; the caller's target type decides it, so a mismatch fails at the
     * caller.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
