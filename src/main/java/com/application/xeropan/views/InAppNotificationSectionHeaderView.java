/*
 * Shows the title of one InAppNotificationGroupDTO above that group's notifications. bind copies
 * the group's title into the label and does nothing else. Only three constructors are declared, so
 * unlike most views in this package it cannot be created with a default style resource.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.InAppNotificationGroupDTO;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The title over a group of in-app notifications (new, earlier).
 */
@EViewGroup(R.layout.view_in_app_notification_section_header)
public class InAppNotificationSectionHeaderView extends LinearLayout {

    @ViewById
    TextView title;
    @ViewById
    FrameLayout root;

    public InAppNotificationSectionHeaderView(Context context) {
        super(context);
    }

    public InAppNotificationSectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InAppNotificationSectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(InAppNotificationGroupDTO group) {
        // The root frame is bound but bind leaves it untouched. Binding again replaces only the
        // title.
        title.setText(group.getTitle());
    }
}
