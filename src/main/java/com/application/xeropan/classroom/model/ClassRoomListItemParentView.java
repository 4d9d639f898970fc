package com.application.xeropan.classroom.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the rows of the classroom list: a classroom row and the footer button row.
 */
public abstract class ClassRoomListItemParentView extends FrameLayout {

    public ClassRoomListItemParentView(Context context) {
        super(context);
    }

    public ClassRoomListItemParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassRoomListItemParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
