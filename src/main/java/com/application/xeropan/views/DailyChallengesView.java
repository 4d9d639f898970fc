/*
 * Groups three ChallengeItemView tiles, bound by AndroidAnnotations from view_daily_challenges
 * through the ids firstChallenge, secondChallenge and thirdChallenge. The class fills none of
 * them. Each tile is reached through its package-visible field, which is null until the views are
 * bound.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The three daily challenges in a row.
 */
@EViewGroup(R.layout.view_daily_challenges)
public class DailyChallengesView extends LinearLayout {

    @ViewById
    ChallengeItemView firstChallenge;
    @ViewById
    ChallengeItemView secondChallenge;
    @ViewById
    ChallengeItemView thirdChallenge;

    public DailyChallengesView(Context context) {
        super(context);
    }

    public DailyChallengesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyChallengesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DailyChallengesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
