/*
 * The four constructors only pass their arguments to FrameLayout. The title text view comes from
 * the layout and has no binding here, so whoever uses the view sets its text through the protected
 * field.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A section title of the league list.
 */
@EViewGroup(R.layout.view_profile_league_section_title)
public class LeagueSectionTitleView extends FrameLayout {

    /**
     * Injected from the layout by id once it is inflated, and null before that.
     */
    @ViewById
    protected TextView title;

    public LeagueSectionTitleView(Context context) {
        super(context);
    }

    public LeagueSectionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueSectionTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeagueSectionTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
