/*
 * Adjusts the gravity of its views once AndroidAnnotations has injected them; the four
 * constructors only pass their arguments on to RelativeLayout.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * What the notifications page shows when the user has no notification: a title and a line under
 * it, centred.
 */
@EViewGroup
public class NotificationEmptyView extends RelativeLayout {

    @ViewById
    TextView mainTitle;
    @ViewById
    TextView subTitle;
    @ViewById
    LinearLayout textContainer;

    public NotificationEmptyView(Context context) {
        super(context);
    }

    public NotificationEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NotificationEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after view injection. Each child is adjusted only when it was bound, so a layout
     * without one of them still works; the container is centred only horizontally, while the view
     * itself centres its content on both axes.
     */
    @AfterViews
    void init() {
        setGravity(Gravity.CENTER);
        if (mainTitle != null) {
            mainTitle.setGravity(Gravity.CENTER);
        }
        if (subTitle != null) {
            subTitle.setGravity(Gravity.CENTER);
        }
        if (textContainer != null) {
            textContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}
