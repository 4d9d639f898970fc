/*
 * Shows last week's top three league users on a gold, silver and bronze podium and opens a tapped
 * champion's profile. bind stores the champions, hides slots that have no user, and fills names,
 * points and images. It fades the real labels in while fading the placeholders out, all in one
 * animator set. While attached, the view is on the ServiceBus, where follow events update the
 * followed flag of the stored champions. showProfile passes the slot position to the opened
 * profile so that a follow change made there can be mapped back by index.
 */
package com.application.xeropan.profile.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.core.event.FriendListModifiedEvent;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.profile.helper.LeagueInvoker;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.OnOneClickListener;
import com.application.xeropan.views.UxProfileImage;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

import org.greenrobot.eventbus.Subscribe;

/**
 * Simple Podium view.
 * Show last week champions.
 */
@EViewGroup(R.layout.view_league_podium)
public class LeaguePodiumView extends FrameLayout {

    /**
     * Milliseconds for every fade animator and for the whole set.
     */
    private static final int REVEAL_ANIM_TIME = 300;

    @ViewById
    protected FrameLayout lastWeekPositionContainer;

    @ViewById
    protected TextView lastWeekBestTitle;

    @ViewById
    protected View lastWeekBestTitlePlaceholder;

    @ViewById
    protected View goldFrame;

    @ViewById
    protected View silverRoot;

    @ViewById
    protected View bronzeRoot;

    /**
     * All the per-slot lists share one order, with gold at 0, silver at 1 and bronze at 2, and
     * bind and hidePodiumItem index them in step.
     */
    @ViewsById({R.id.goldRoot, R.id.silverRoot, R.id.bronzeRoot})
    protected List<View> championUserRootViews;

    @ViewsById({R.id.goldUserNamePlaceholder, R.id.silverUserNamePlaceholder, R.id.bronzeUserNamePlaceholder})
    protected List<View> championUserNamePlaceholders;

    @ViewsById({R.id.goldUserPointsPlaceholder, R.id.silverUserPointsPlaceholder, R.id.bronzeUserPointsPlaceholder})
    protected List<View> championUserPointPlaceholders;

    @ViewsById({R.id.goldUserPositionImageView, R.id.silverUserPositionTextView, R.id.bronzeUserPositionTextView})
    protected List<View> championUserPositionViews;

    @ViewsById({R.id.goldUserImage, R.id.silverUserImage, R.id.bronzeUserImage})
    protected List<UxProfileImage> championUserImages;

    @ViewsById({R.id.goldUserName, R.id.silverUserName, R.id.bronzeUserName})
    protected List<TextView> championUserNames;

    @ViewsById({R.id.goldUserPoints, R.id.silverUserPoints, R.id.bronzeUserPoints})
    protected List<TextView> championUserPoints;

    @ViewsById({R.id.goldPlacementProLabel, R.id.silverPlacementProLabel, R.id.bronzePlacementProLabel})
    protected List<LinearLayout> proLabels;

    /**
     * Starts empty so the event handlers can iterate before bind runs; after bind it is the
     * caller's list itself, not a copy.
     */
    protected List<UserDTO> previousChampions = new ArrayList<>();

    /**
     * Id of the viewing user, whose own podium slot does not open a profile.
     */
    private int selfUserId;

    public LeaguePodiumView(Context context) {
        super(context);
    }

    public LeaguePodiumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaguePodiumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeaguePodiumView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @AfterViews
    protected void init() {
    }

    /**
     * Hides every view of one slot; INVISIBLE keeps the slot's space, so the other podium places
     * do not move.
     */
    private void hidePodiumItem(int index) {
        // Only the gold slot has the extra frame to hide.
        if (index == 0) {
            goldFrame.setVisibility(View.INVISIBLE);
        }
        championUserImages.get(index).setVisibility(View.INVISIBLE);
        championUserNames.get(index).setVisibility(View.INVISIBLE);
        championUserNamePlaceholders.get(index).setVisibility(View.INVISIBLE);
        championUserPoints.get(index).setVisibility(View.INVISIBLE);
        championUserPointPlaceholders.get(index).setVisibility(View.INVISIBLE);
        championUserPositionViews.get(index).setVisibility(View.INVISIBLE);
        championUserRootViews.get(index).setVisibility(View.INVISIBLE);
    }

    /**
     * dtoList holds the champions in podium order and must have at most three entries, since each
     * entry is looked up by index in three-element view lists.
     */
    public void bind(List<UserDTO> dtoList, int selfUserId, LeagueInvoker.ScreenCallback screenCallback) {
        // With no champions, the view keeps its placeholders and its stored state unchanged.
        if(dtoList == null || dtoList.isEmpty()) {
            return;
        }
        this.previousChampions = dtoList;
        this.selfUserId = selfUserId;
        List<Animator> animators = new ArrayList<>();
        // Gold always gets a listener, because a non-empty list has at least one entry.
        championUserImages.get(0).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                showProfile(0, screenCallback);
            }
        });

        // For example, two champions leave silver clickable and hide bronze, and one champion
        // hides both.
        if(dtoList.size() < 2) {
            hidePodiumItem(1);
        }else {
            championUserImages.get(1).setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    showProfile(1, screenCallback);
                }
            });
        }

        if(dtoList.size() < 3) {
            hidePodiumItem(2);
        } else {
            championUserImages.get(2).setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    showProfile(2, screenCallback);
                }
            });
        }

        for (int i = 0; i < dtoList.size(); i++) {
            UserDTO user = dtoList.get(i);
            if (championUserImages.get(i) != null) {
                // getLevel().getLevel() is read without a null check, so each user needs a level.
                championUserImages.get(i).bind(user.getProfileImageUrl(), user.isTop10BadgeEarned(), user.getLevel().getLevel(), user.getLanguageCode());
            }
            if (championUserNames.get(i) != null) {
                animators.add(AnimationHelper.buildAlphaFadeInAnimation(championUserNames.get(i), REVEAL_ANIM_TIME));
                championUserNames.get(i).setText(user.getName());
            }
            if (championUserPoints.get(i) != null) {
                animators.add(AnimationHelper.buildAlphaFadeInAnimation(championUserPoints.get(i), REVEAL_ANIM_TIME));
                championUserPoints.get(i).setText(getResources().getString(R.string.xp_format, String.valueOf(user.getScore())));
            }
            //Fakes
            if (championUserNamePlaceholders.get(i) != null) {
                // Each name and points fade-in is paired with a fade-out of the matching
                // placeholder, so the real text replaces the grey placeholder.
                animators.add(AnimationHelper.buildAlphaFadeOutAnimation(championUserNamePlaceholders.get(i), REVEAL_ANIM_TIME));
            }
            if (championUserPointPlaceholders.get(i) != null) {
                animators.add(AnimationHelper.buildAlphaFadeOutAnimation(championUserPointPlaceholders.get(i), REVEAL_ANIM_TIME));
            }
            // The PRO label fades in only for users whose payment state has pro status; for other
            // users it keeps its current visibility.
            if (proLabels.get(i) != null && user.getState().getPayment().isProStatus()) {
                animators.add(AnimationHelper.buildAlphaFadeInAnimation(proLabels.get(i), REVEAL_ANIM_TIME));
            }
            animators.add(AnimationHelper.buildAlphaFadeOutAnimation(lastWeekBestTitlePlaceholder, REVEAL_ANIM_TIME));
            animators.add(AnimationHelper.buildAlphaFadeInAnimation(lastWeekBestTitle, REVEAL_ANIM_TIME));
        }
        // Silver and bronze get the podium background after binding, whether or not they were
        // hidden.
        silverRoot.setBackground(getResources().getDrawable(R.drawable.bg_league_podium));
        bronzeRoot.setBackground(getResources().getDrawable(R.drawable.bg_league_podium));

        // All fades start at once, and setDuration gives every child animator the same 300 ms.
        if (animators.size() > 0) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether((Animator[]) animators.toArray(new ObjectAnimator[animators.size()]));
            set.setDuration(REVEAL_ANIM_TIME);
            set.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached, matching the unregister on detach, so a detached view
        // gets no events.
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }

    @Subscribe
    public void onFollowEvent(FriendFollowEventFromProfile event) {
        // Events from a profile opened here carry the slot position, and the followed flag at that
        // index is flipped rather than set from the event.
        if (event.getOpenFrom().equals(ProfileFriendActivity.OpenFrom.PODIUM_VIEW)) {
            previousChampions.get(event.getPosition()).setFollowed(!previousChampions.get(event.getPosition()).isFollowed());
        } else {
            // Events from other sources are matched by user id and set to the event's follow
            // value; if nothing matches, the list is unchanged.
            for (UserDTO user : previousChampions) {
                if (event.getUserId() == user.getId()) {
                    user.setFollowed(event.isFollow());
                }
            }
        }
    }

    @Subscribe
    public void onFriendListModifiedEvent(FriendListModifiedEvent event) {
        for (UserDTO user : previousChampions) {
            if (event.getId() == user.getId()) {
                user.setFollowed(event.isFollow());
            }
        }
    }

    /**
     * Does nothing for an empty slot, an invalid user or the viewer's own entry; otherwise it
     * disables the screen through the callback before starting the friend profile activity.
     */
    void showProfile(int pos, LeagueInvoker.ScreenCallback screenCallback) {
        if(previousChampions.get(pos) != null
                && previousChampions.get(pos).isValid()
                && previousChampions.get(pos).getId() != selfUserId) {
            if(screenCallback != null) {
                screenCallback.disableScreen();
            }
            // position and PODIUM_VIEW let onFollowEvent map a follow change back to this slot.
            ProfileFriendActivity_.intent(getContext())
                    .userDTO(previousChampions.get(pos))
                    .openFrom(ProfileFriendActivity.OpenFrom.PODIUM_VIEW)
                    .position(pos)
                    .start();
        }
    }

    public FrameLayout getLastWeekPositionContainer() {
        return lastWeekPositionContainer;
    }
}
