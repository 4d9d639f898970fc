/*
 * A list placeholder whose two labels take whatever title and description the caller passes to
 * bind.
 */
package com.application.xeropan.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Shown in place of an assignment list that has no assignments: a title and a description.
 */
@EViewGroup(R.layout.assignment_list_empty_view)
public class AssignmentListEmptyView extends LinearLayout {

    /**
     * Both labels are injected from the layout by matching ids and stay null until the view is
     * inflated.
     */
    @ViewById
    TextView titleLabel;
    @ViewById
    TextView descriptionLabel;

    public AssignmentListEmptyView(Context context) {
        super(context);
    }

    public AssignmentListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssignmentListEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this only after the views are injected; called earlier, the labels are still null.
     */
    public void bind(String title, String description) {
        titleLabel.setText(title);
        descriptionLabel.setText(description);
    }
}
