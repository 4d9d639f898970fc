package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The common type of the rows of the friends list: the "add friend" row and a friend's row.
 */
public abstract class ProfileFriendBaseView extends LinearLayout {

    public ProfileFriendBaseView(Context context) {
        super(context);
    }

    public ProfileFriendBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileFriendBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProfileFriendBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
