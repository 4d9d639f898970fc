/*
 * Renders a follow-us card in the daily lesson list and reports taps as ON_FOLLOW_US. bind chooses
 * the cover and the text by comparing the lesson name with three string resources. Two of them
 * show only the plain title. The invite one shows a title, description and icon chosen by the
 * user's pro status.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.interfaces.DailyLessonItemClickListener;
import com.application.xeropan.models.dto.LessonDTO;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.view_daily_lesson_follow_us)
public class DailyLessonFollowUsView extends LessonCardView {

    public DailyLessonFollowUsView(Context context) {
        super(context);
    }

    public DailyLessonFollowUsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyLessonFollowUsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DailyLessonFollowUsView(Context context, AttributeSet attrs, int defStyle, int defStyeRes) {
        super(context, attrs, defStyle, defStyeRes);
    }

    /**
     * Read only for the invite card, to choose the pro or non-pro texts and icon.
     */
    @App
    protected XeropanApplication app;

    @ViewById
    protected FrameLayout root;

    @ViewById
    protected TextView title;

    @ViewById
    protected ConstraintLayout complexTitleContainer;

    @ViewById
    protected TextView complexTitle;

    @ViewById
    protected TextView complexDescription;

    @ViewById
    protected ImageView complexIcon;

    @ViewById
    protected ImageView coverImage;

    /**
     * Stored by bind before its null check, so taps report the current position even when bind
     * returns early.
     */
    protected int position;
    protected DailyLessonItemClickListener clickListener;

    public void bind(LessonDTO lessonDTO, int position, DailyLessonItemClickListener clickListener) {
        this.clickListener = clickListener;
        this.position = position;

        // Returns with no view changes when the lesson is null or the views have not been found
        // yet.
        if(lessonDTO == null || root == null) return;

        title.setText(lessonDTO.getName());
        // Matching is on the displayed name against localized strings. A name equal to none of the
        // three only updates the title text and keeps the previous cover and visibilities.
        if(lessonDTO.getName().equals(getResources().getString(R.string.follow_us_facebook_title))) {
            coverImage.setImageResource(R.drawable.bg_follow_us_facebook);
            complexTitleContainer.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        } else if(lessonDTO.getName().equals(getResources().getString(R.string.follow_us_instagram_title))) {
            coverImage.setImageResource(R.drawable.bg_follow_us_instagram);
            complexTitleContainer.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        } else if(lessonDTO.getName().equals(getResources().getString(R.string.follow_us_invite_title))) {
            // Pro users get the _pro title, subtitle and gift icon; everyone else gets the plain
            // ones.
            if (app.getUser_2().getState().getPayment().isProStatus()) {
                complexTitle.setText(R.string.follow_us_invite_title_pro);
                complexDescription.setText(R.string.follow_us_invite_subtitle_pro);
                complexIcon.setImageResource(R.drawable.ic_flat_gift_for_pro);
            } else {
                complexTitle.setText(R.string.follow_us_invite_title);
                complexDescription.setText(R.string.follow_us_invite_subtitle);
                complexIcon.setImageResource(R.drawable.ic_flat_gift);
            }

            coverImage.setImageResource(R.drawable.bg_follow_us_invitation);
            complexTitleContainer.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
        }

    }

    /**
     * A tap anywhere on the card is reported with the ClickAction from DailyLessonBasicCardView,
     * and it is ignored while no listener is bound.
     */
    @Click(R.id.root)
    protected void onItemClick() {
        if(clickListener != null) {
            clickListener.onClick(this, position, DailyLessonBasicCardView.ClickAction.ON_FOLLOW_US);
        }
    }
}
