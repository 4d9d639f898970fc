/*
 * Fills a league row from a UserDTO each time bind runs: it sets rank, name, XP, avatar and pro
 * label, gives the podium's last row a gold divider, and attaches a new click listener that opens
 * the user's friend profile. Each bind also replays the reveal, in which the placeholder views
 * fade out while the rank, name and XP fade in together.
 */
package com.application.xeropan.profile.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.profile.helper.LeagueInvoker;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.OnOneClickListener;
import com.application.xeropan.views.UxProfileImage;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of this week's best users in the league (not the user's own row, see LeagueSelfUserView):
 * rank, avatar, name, XP and pro label. A tap opens the user's profile.
 */
@EViewGroup(R.layout.view_league_user_item)
public class LeagueUserItemView extends FrameLayout {

    /**
     * In milliseconds. It is given to each animator and to the set that runs them.
     */
    private static final int REVEAL_ANIM_TIME = 300;

    @ViewById
    protected ConstraintLayout root;
    @ViewById
    protected TextView rank;
    @ViewById
    protected TextView userName;
    @ViewById
    protected TextView xpView;
    @ViewById
    protected LinearLayout proLabel;
    @ViewById
    protected UxProfileImage leagueUserImage;
    @ViewById
    protected View rankPlaceholder;
    @ViewById
    protected View userNamePlaceholder;
    @ViewById
    protected View xpPlaceholder;
    @ViewById
    protected View divider;

    /**
     * The click listener reads this field, not the parameter, so a tap always sees the most
     * recently bound user.
     */
    protected UserDTO user;

    public LeagueUserItemView(Context context) {
        super(context);
    }

    public LeagueUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeagueUserItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * position is the user's index in the league's top users, so the rank shown is position + 1;
     * openFrom and position go to the friend's profile so its follow event finds this entry again.
     */
    public void bind(final UserDTO user, final int position, final ProfileFriendActivity.OpenFrom openFrom, final LeagueInvoker.ScreenCallback screenCallback) {
        // Stored before the listener is built because the listener reads it when tapped.
        this.user = user;

        // Position 0 shows "1", and position 2 shows "3".
        rank.setText(String.valueOf(position + 1));
        // A null name leaves the text view's earlier text in place.
        if (user.getName() != null) {
            userName.setText(user.getName().trim());
        }
        // The score is converted to a string before formatting, so R.string.xp_format receives a
        // string argument.
        xpView.setText(getResources().getString(R.string.xp_format, String.valueOf(user.getScore())));
        // getLevel() is used without a check, so the bound user is expected to carry a level.
        leagueUserImage.bind(user.getProfileImageUrl(), user.isTop10BadgeEarned(), user.getLevel().getLevel(), user.getLanguageCode());

        // The label shows only when state, payment and pro status are all present and true. Any
        // missing piece hides it.
        boolean pro = user.getState() != null && user.getState().getPayment() != null && user.getState().getPayment().isProStatus();
        proLabel.setVisibility(pro ? View.VISIBLE : View.GONE);

        // The third place closes the podium places with the gold divider, as in the user's own row.
        if (position == 2) {
            // The layout params height is in pixels, taken from the _2sdp dimension.
            divider.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen._2sdp));
            divider.setBackgroundColor(getResources().getColor(R.color.goldColor));
        }

        // Each bind replaces the previous listener, so position and openFrom always come from the
        // latest bind.
        root.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // A tap does nothing when no user is bound or when isValid() returns false.
                if (LeagueUserItemView.this.user != null && LeagueUserItemView.this.user.isValid()) {
                    if (screenCallback != null) {
                        // The screen is disabled before the profile starts, so the rest of the
                        // list cannot react while it opens.
                        screenCallback.disableScreen();
                    }
                    // The user, where the profile was opened from, and the row's position are
                    // passed to the friend profile as extras.
                    ProfileFriendActivity_.intent(getContext())
                            .userDTO(LeagueUserItemView.this.user)
                            .openFrom(openFrom)
                            .position(position)
                            .start();
                }
            }
        });

        // The placeholders fade out while the real values fade in.
        List<Animator> animators = new ArrayList<>();
        animators.add(AnimationHelper.buildAlphaFadeOutAnimation(rankPlaceholder, REVEAL_ANIM_TIME));
        animators.add(AnimationHelper.buildAlphaFadeOutAnimation(userNamePlaceholder, REVEAL_ANIM_TIME));
        animators.add(AnimationHelper.buildAlphaFadeOutAnimation(xpPlaceholder, REVEAL_ANIM_TIME));
        animators.add(AnimationHelper.buildAlphaFadeInAnimation(rank, REVEAL_ANIM_TIME));
        animators.add(AnimationHelper.buildAlphaFadeInAnimation(userName, REVEAL_ANIM_TIME));
        animators.add(AnimationHelper.buildAlphaFadeInAnimation(xpView, REVEAL_ANIM_TIME));
        // playTogether starts all six at once. setDuration on the set overrides each child's
        // duration with the same 300 ms.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(REVEAL_ANIM_TIME);
        set.start();
    }
}
