/*
 * Shows the weekly league: a podium of previous champions, the current top users with the
 * signed-in user highlighted, the user's own row when they are outside the top list, and a
 * countdown to the end of the competition. init() starts a shimmer placeholder. bind() fills the
 * views, stops the shimmer, notifies the parent ProfilePageProvider, and fades the placeholders
 * out and the content in. refresh() fetches the league again in the background at most once per
 * three minutes unless forced, and clearAndRebindUi() empties the containers before binding again.
 * Event bus subscriptions keep each user's followed flag in step with follow changes made
 * elsewhere.
 */
package com.application.xeropan.profile.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.core.event.FriendListModifiedEvent;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.profile.helper.LeagueInvoker;
import com.application.xeropan.profile.view.LeaguePodiumView;
import com.application.xeropan.profile.view.LeagueSelfUserView;
import com.application.xeropan.profile.view.LeagueSelfUserView_;
import com.application.xeropan.profile.view.LeagueUserItemView;
import com.application.xeropan.profile.view.LeagueUserItemView_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ShimmerLoader;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_legaue)
public class LeagueFragment extends Fragment {
    public static final String TAG = LeagueFragment.class.getSimpleName();
    private static final int REVEAL_ANIM_TIME = 300;
    /**
     * Minimum age in ms of the last bind before refresh(false) fetches again; 180000 ms is three
     * minutes.
     */
    private static final long REFRESH_TIME = 180000; // 3 minutes

    @Bean
    protected TooltipManager tooltipManager;

    @ViewById
    protected FrameLayout selfUserSeparator;

    @ViewById
    protected FrameLayout selfUserViewContainer;

    @ViewById
    protected TextView thisWeekTitle;

    @ViewById
    protected TextView remainingTime;

    @ViewById
    protected LinearLayout remainingTimeContainer;

    @ViewById
    protected View thisWeekTitlePlaceholder;

    @ViewById
    protected LinearLayout thisWeekBestContainerPlaceholder;
    @ViewById
    protected View remainingTimePlaceholder;

    @ViewById
    protected LinearLayout thisWeekBestContainer;

    @ViewById
    protected LeaguePodiumView leaguePodiumView;

    @ViewById
    protected View gapAfterLeague;


    @Bean
    protected WebServerService webServerService;
    private LeagueDTO league;
    private CountDownTimer countDownTimer;

    private LeagueSelfUserView selfUserView;
    /**
     * Set by bindThisWeekBestUsers(); decides whether the standalone self-user row and its
     * separator are shown.
     */
    private boolean selfUserInTop10;

    /**
     * Prevents overlapping requests: set in refresh() and cleared in both callbacks of
     * refreshLeague().
     */
    private boolean leagueRefreshIsInProgress;

    @ViewById
    protected ShimmerFrameLayout leagueContentShimmer;

    @ViewById
    protected ConstraintLayout leagueRoot;

    private LeagueInvoker leagueInvoker;
    /**
     * False until the first bind() completes; refresh() does nothing before then.
     */
    private boolean bindFinished;
    /**
     * Time in ms of the last bind; onResume() sets it to 0 so that the next refresh() is due.
     */
    private long lastRefreshTimestamp;
    /**
     * The parent fragment, set in onAttach() only when it implements ProfilePageProvider; it is
     * told when binding has finished.
     */
    private ProfilePageProvider listener;

    private ShimmerLoader shimmerLoader;

    /**
     * Runs after view injection, so leagueRoot and leagueContentShimmer exist here; the shimmer
     * keeps running until bind() stops it.
     */
    @AfterViews
    protected void init() {
        Log.d(TAG, "init: has been called");
        leagueInvoker = new LeagueInvoker(leagueRoot);

        shimmerLoader = new ShimmerLoader(leagueContentShimmer) {
            @Override
            protected void onLoading() {

            }

            @Override
            protected void onLoaded() {

            }
        };
        shimmerLoader.startLoading();
    }

    /**
     * Expects the containers to be empty, because bind() only adds views and a second call without
     * clearAndRebindUi() would duplicate rows. It also dereferences league.getUser() and
     * getTopUsers() without null checks.
     */
    public void bind(LeagueDTO league) {
        Log.d(TAG, "prepare: has been called");
        this.league = league;

        selfUserView = LeagueSelfUserView_.build(getContext());
        // Same view type as the in-list self row, but given -1 where the list row gets its index.
        selfUserView.bind(this.league, -1, this.league.getUser().getPlacement());
        selfUserViewContainer.addView(selfUserView);

        countdown(this.league.getCompetitionEnds());

        // The podium is hidden when there are no previous champions. A tap on the podium disables
        // the screen through leagueInvoker, and onResume() enables it again.
        if (league.getPreviousChampions() != null && !league.getPreviousChampions().isEmpty()) {
            leaguePodiumView.bind(league.getPreviousChampions(), league.getUser().getId(), new LeagueInvoker.ScreenCallback() {
                @Override
                public void disableScreen() {
                    if (leagueInvoker != null)
                        leagueInvoker.setScreenEnabled(false);
                }
            });
        } else {
            leaguePodiumView.setVisibility(View.GONE);
        }

        // Must run before the check below, because it sets selfUserInTop10.
        bindThisWeekBestUsers();
        bindLastWeekPlacement();
        if (!selfUserInTop10) {
            selfUserViewContainer.setVisibility(View.VISIBLE);
            selfUserSeparator.setVisibility(View.VISIBLE);
        } else {

            // INVISIBLE keeps the separator's space in the layout; the self container was already
            // set to GONE inside the top-user loop.
            selfUserSeparator.setVisibility(View.INVISIBLE);
        }

        shimmerLoader.stopLoading();

        if(listener != null) {
            listener.viewBindingFinished(TAG);
        }

        // All fades run together: the placeholders fade out while the real title, countdown and
        // top list fade in, and the separator fades in only when the standalone self row is shown.
        List<ObjectAnimator> animations = new ArrayList<>();
        animations.add(AnimationHelper.buildAlphaFadeOutAnimation(thisWeekTitlePlaceholder, REVEAL_ANIM_TIME));
        animations.add(AnimationHelper.buildAlphaFadeOutAnimation(remainingTimePlaceholder, REVEAL_ANIM_TIME));
        animations.add(AnimationHelper.buildAlphaFadeOutAnimation(thisWeekBestContainerPlaceholder, REVEAL_ANIM_TIME));

        animations.add(AnimationHelper.buildAlphaFadeInAnimation(thisWeekTitle, REVEAL_ANIM_TIME));
        animations.add(AnimationHelper.buildAlphaFadeInAnimation(remainingTimeContainer, REVEAL_ANIM_TIME));
        animations.add(AnimationHelper.buildAlphaFadeInAnimation(thisWeekBestContainer, REVEAL_ANIM_TIME));

        if(!selfUserInTop10) {
            animations.add(AnimationHelper.buildAlphaFadeInAnimation(selfUserSeparator, REVEAL_ANIM_TIME));
        }

        if(animations.size() > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animations.toArray(new ObjectAnimator[0]));
            animatorSet.setDuration(REVEAL_ANIM_TIME);
            animatorSet.start();
        }

        // Starts the three-minute window that shouldRefresh() checks.
        lastRefreshTimestamp = System.currentTimeMillis();

        bindFinished = true;
    }


    protected void bindLastWeekPlacement() {
        if (league != null) {
            String lastWeekPosition = league.getLastWeekPosition();

            // Nothing is shown without a podium view or a non-empty last-week position; otherwise
            // the position container is revealed with a tooltip carrying that text.
            if(leaguePodiumView == null || lastWeekPosition == null || lastWeekPosition.isEmpty()) return;

            FrameLayout position = leaguePodiumView.getLastWeekPositionContainer();

            if (position != null) {
                position.setVisibility(View.VISIBLE);
                tooltipManager.createTooltip(getContext(), TooltipType.LEAGUE_LAST_WEEK_POSITION, position, lastWeekPosition);
            }
        }
    }

    protected void bindThisWeekBestUsers() {
        // Reset first so a rebind recomputes it. Each top user is compared by id with the
        // signed-in user; the match gets a self-user view with its index and 1-based rank (index 2
        // gives rank 3) and hides the standalone self row.
        selfUserInTop10 = false;
        for (int i = 0; i < league.getTopUsers().size(); i++) {
            if (league.getUser().getId() == league.getTopUsers().get(i).getId()) {
                selfUserInTop10 = true;
                LeagueSelfUserView usersView = LeagueSelfUserView_.build(getContext());
                usersView.bind(league, i, i + 1);
                thisWeekBestContainer.addView(usersView);
                selfUserViewContainer.setVisibility(View.GONE);
            } else {
                LeagueUserItemView usersView = LeagueUserItemView_.build(getContext());
                Log.d("UserCircleImage", "bindThisWeekBestUsers: position " + i);
                // The index and the TOP_USERS origin are the same values onFollowEvent() uses to
                // find a top user by position.
                usersView.bind(league.getTopUsers().get(i), i, ProfileFriendActivity.OpenFrom.TOP_USERS, new LeagueInvoker.ScreenCallback() {
                    @Override
                    public void disableScreen() {
                        if (leagueInvoker != null)
                            leagueInvoker.setScreenEnabled(false);
                    }
                });
                thisWeekBestContainer.addView(usersView);
            }
        }
    }

    public void clearAndRebindUi(LeagueDTO responseDTO) {
        // Does nothing if the views were never injected. The containers are emptied first because
        // bind() only appends.
        if (thisWeekBestContainer != null && selfUserViewContainer != null) {
            thisWeekBestContainer.removeAllViews();
            selfUserViewContainer.removeAllViews();
            bind(responseDTO);
        }

    }

    @UiThread
    public void countdown(long competitionEnds) {
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(competitionEnds * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into parts; for example, 93784 s gives 1 day, 26 - 24
                // = 2 hours, 1563 - 26*60 = 3 minutes and 93784 - 1563*60 = 4 seconds.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                int days = (int) TimeUnit.SECONDS.toDays(seconds);
                long hours = TimeUnit.SECONDS.toHours(seconds) - (days * 24);
                long minutes = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
                long second = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);
                // Skipped while detached, since the cast of the context to XActivity and the call
                // to getResources() need an attached fragment.
                if (getActivity() != null) {
                    XActivity activity = (XActivity) getContext();
                    activity.runOnUiThread(() -> {
                        if (remainingTime != null) {
                            // With under one minute left only seconds are shown; otherwise days,
                            // hours and minutes.
                            if (days == 0 && hours == 0 && minutes == 0) {
                                remainingTime.setText(getResources().getString(R.string.LeagueExpandableView_time_sec, second));
                            } else {
                                remainingTime.setText(getResources().getString(R.string.LeagueExpandableView_time, days, hours, minutes));
                            }

                        }
                    });

                }


            }

            public void onFinish() {}

        }.start();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The bus registration made here is undone in onDetach().
        if (getParentFragment() instanceof ProfilePageProvider) {
            listener = (ProfilePageProvider) getParentFragment();
        }
        ServiceBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling stops ticks from running against a detached fragment.
        if (countDownTimer != null)
            countDownTimer.cancel();
        ServiceBus.unregister(this);
    }


    @Subscribe
    public void onFollowEvent(FriendFollowEventFromProfile event) {
        if (league != null) {
            List<UserDTO> lis = league.getTopUsers();

            if (event.getOpenFrom().equals(ProfileFriendActivity.OpenFrom.TOP_USERS)) {
                lis.get(event.getPosition()).setFollowed(!lis.get(event.getPosition()).isFollowed());

            } else if (event.getOpenFrom().equals(ProfileFriendActivity.OpenFrom.PREVIOUS_WEEK)) {
                league.getPreviousChampions().get(event.getPosition()).setFollowed(!league.getPreviousChampions().get(event.getPosition()).isFollowed());

            } else {
                for (UserDTO model : lis) {
                    if (event.getUserId() == model.getId()) {
                        model.setFollowed(event.isFollow());
                    }
                }
            }

        }
    }

    @Subscribe
    public void onFriendListModifiedEvent(FriendListModifiedEvent event) {
        if (league != null) {
            for (UserDTO model : league.getTopUsers()) {
                if (event.getId() == model.getId()) {
                    model.setFollowed(event.isFollow());
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Re-enables the screen that a tap on a user disabled.
        super.onResume();
        if(leagueInvoker != null) {
            leagueInvoker.setScreenEnabled(true);
        }
        // Zeroing the timestamp after a finished bind makes shouldRefresh() true, so the first
        // refresh() after returning to this screen fetches regardless of the three-minute window.
        if(bindFinished && lastRefreshTimestamp > 0) {
            lastRefreshTimestamp = 0;
        }
    }

    /**
     * Requires the fragment to be added, a finished first bind and no request in flight. It then
     * fetches only if the last bind is more than three minutes old or force is true; for example,
     * a call without force at 120000 ms after the bind does nothing.
     */
    public void refresh(boolean force) {
        if(isAdded() && bindFinished && !leagueRefreshIsInProgress
                && (shouldRefresh(System.currentTimeMillis()) || force)) {

            leagueRefreshIsInProgress = true;

            refreshLeague();
        }
    }

    private boolean shouldRefresh(long currentTimestamp) {
        // The comparison is strict, so a call exactly 180000 ms after the bind is not yet due.
        return currentTimestamp > (lastRefreshTimestamp + REFRESH_TIME);
    }

    /**
     * The in-progress flag is always cleared on both success and failure; the UI is rebound on
     * success only while the fragment is added.
     */
    @Background
    public void refreshLeague() {

        // Requests only the league scopes of the profile, and the returned league replaces the
        // shown one through clearAndRebindUi().
        webServerService.getProfileWithScopes(ProfileScopes.getForLeague(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                if (isAdded()) {
                    clearAndRebindUi(profileDTO.getLeague());
                }
                leagueRefreshIsInProgress = false;
            }

            @Override
            public void failure(RetrofitError error) {
                leagueRefreshIsInProgress = false;
            }
        });

    }

}
