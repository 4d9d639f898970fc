package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;

import com.application.xeropan.uielements.ExpressionLearnerViewPager;

/**
 * The pager of the profile's tabs and of the invite screen's tabs: the expression learner's pager,
 * whose swiping can be switched off (while a search runs).
 */
public class ProfileViewPager extends ExpressionLearnerViewPager {

    public ProfileViewPager(Context context) {
        super(context);
    }

    public ProfileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
