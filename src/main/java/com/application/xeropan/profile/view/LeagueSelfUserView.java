/*
 * Shows the current user's league row: avatar, trimmed name, rank text, XP, a pro label, and a
 * gold bottom divider for position 2. The view fields are filled after inflation, before bind is
 * used, and bind is marked to run on the UI thread. While the view is attached to a window it is
 * registered on the default EventBus, so a ProSubscriptionEvent shows the pro label.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.views.UxProfileImage;
import com.squareup.picasso.Target;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_sellf_user)
public class LeagueSelfUserView extends FrameLayout {
    private Target imageTarget;

    @ViewById
    protected ConstraintLayout root;

    @ViewById
    protected UxProfileImage leagueSelfUserIcon;

    @ViewById
    protected TextView leagueSelfUserName;

    @ViewById
    protected TextView leagueSelfUserRank;

    @ViewById
    protected TextView xpView;

    @ViewById
    protected LinearLayout proLabel;

    @ViewById
    protected View bottomDivider;

    @App
    protected XeropanApplication app;

    /**
     * The last LeagueDTO passed to bind; later lines in bind read the user through it.
     */
    protected LeagueDTO league;

    public LeagueSelfUserView(Context context) {
        super(context);
    }

    public LeagueSelfUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueSelfUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeagueSelfUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @UiThread
    public void bind(final LeagueDTO league, int position, int place) {

        Log.d("SelfUserImage", "prepare: has been called");

        this.league = league;

        // bind only ever shows the label here and never hides it.
        if (league.getUser().getState().getPayment().isProStatus()) {
            proLabel.setVisibility(VISIBLE);
        }

        leagueSelfUserIcon.bind(
                league.getUser().getProfileImageUrl(),
                league.getUser().isTop10BadgeEarned(),
                league.getUser().getLevel().getLevel(),
                league.getUser().getLanguageCode()
        );

        // If the name is null the previous text stays as it is.
        if (this.league.getUser().getName() != null) {
            leagueSelfUserName.setText(this.league.getUser().getName().trim());
        }

        String rankFormat;
        // Place 0 and any place above 999 both use the placeholder string. Every other value,
        // including a negative one, is formatted; for example, place 5 passes "5" to
        // LeagueFragment_placement.
        if (place == 0) {
            rankFormat = getContext().getResources().getString(R.string.League_zero_point_rank_placeHolder);
        } else if (place > 999) {
            rankFormat = getContext().getResources().getString(R.string.League_zero_point_rank_placeHolder);
        } else {
            rankFormat = getResources().getString(R.string.LeagueFragment_placement, String.valueOf(place));
        }
        leagueSelfUserRank.setText(rankFormat);

        // The raw score is passed to xp_format as a decimal string.
        String xpFormat = getResources().getString(R.string.xp_format, String.valueOf(this.league.getUser().getScore()));
        xpView.setText(xpFormat);
        // Asks for a new layout because the XP text length may have changed.
        xpView.requestLayout();

        // Only at position 2 is the divider's height set to _2sdp, rounded to whole pixels, and
        // its color set to gold. Other positions keep the layout's defaults.
        if (position == 2) {
            bottomDivider.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen._2sdp));
            bottomDivider.setBackgroundColor(getResources().getColor(R.color.goldColor));
        }
    }

    // Listen for events only while attached to a window
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from holding or calling a view that is no longer
        // shown, and it balances the register call in onAttachedToWindow.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        // An event can arrive before the views are bound; the null check avoids a crash in that
        // case.
        if (proLabel != null) {
            proLabel.setVisibility(View.VISIBLE);
        }
    }

}
