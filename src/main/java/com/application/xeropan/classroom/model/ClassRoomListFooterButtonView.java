/*
 * Footer row of the classroom list. Its layout is inflated from item_classroom_button, and it
 * hands a click listener to the injected join button. bind must be called only after view
 * injection, because joinToClassroomButton is null until then.
 */
package com.application.xeropan.classroom.model;

import android.content.Context;
import android.util.AttributeSet;

import com.application.xeropan.R;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The last row of the classroom list: a button that joins a classroom.
 */
@EViewGroup(R.layout.item_classroom_button)
public class ClassRoomListFooterButtonView extends ClassRoomListItemParentView {

    @ViewById
    protected UxMainButtonView joinToClassroomButton;

    public ClassRoomListFooterButtonView(Context context) {
        super(context);
    }

    public ClassRoomListFooterButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassRoomListFooterButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * OnClickListener here is View.OnClickListener, inherited through FrameLayout; it is forwarded
     * unchanged to the UxMainButtonView.
     */
    public void bind(OnClickListener clickListener) {
        joinToClassroomButton.bind(clickListener);
    }
}
