/*
 * Groups a title TextView and a CheckBox that AndroidAnnotations binds from view_check_box_item
 * after inflation. The class adds no listeners or setters. The title and the check state are read
 * and written through the package-visible fields, which are null until the views are bound.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A title with a check box beside it.
 */
@EViewGroup(R.layout.view_check_box_item)
public class CheckBoxItemView extends LinearLayout {

    @ViewById
    TextView checkBoxTitle;
    @ViewById
    CheckBox checkBox;

    public CheckBoxItemView(Context context) {
        super(context);
    }

    public CheckBoxItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckBoxItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
