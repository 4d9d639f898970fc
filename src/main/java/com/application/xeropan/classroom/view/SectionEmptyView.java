/*
 * Empty-state row showing one text label. After its child views are bound, its root is widened to
 * the width that UiUtils.getWidth returns for the context.
 */
package com.application.xeropan.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.section_empty_view)
public class SectionEmptyView extends LinearLayout {

    @ViewById
    LinearLayout sectionEmptyViewRoot;
    @ViewById
    TextView label;

    public SectionEmptyView(Context context) {
        super(context);
    }

    public SectionEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SectionEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    public void init() {
        // Overwrites the root's width and reapplies the params. requestLayout then makes the new
        // width take effect on the next layout pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sectionEmptyViewRoot.getLayoutParams();
        params.width = UiUtils.getWidth(getContext());
        sectionEmptyViewRoot.setLayoutParams(params);
        sectionEmptyViewRoot.requestLayout();
    }

    /**
     * Only changes the label text; the width set in init stays as it is.
     */
    public void bind(String labelText) {
        label.setText(labelText);
    }
}
