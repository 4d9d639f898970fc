/*
 * Fragment that shows a list of friends or classmates in a ProfileFriendsView, either bound from a
 * profile or bound in evaluation mode. Data can arrive before the views exist:
 * bindFragmentForEvaluation stores the list and flags first, and init() replays them once the
 * views are injected, with calledFromInit set so that replay skips the bottom padding. A parent
 * fragment implementing ProfilePageProvider is captured in onAttach and notified through
 * viewBindingFinished after binds. Each view call is guarded by a null check, so calls made while
 * no layout exists leave the screen alone.
 */
package com.application.xeropan.profile.fragment;

import android.content.Context;
import android.widget.RelativeLayout;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.profile.view.ProfileFriendsView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_study_group)
public class StudentGroupFragment extends XFragment {
    /**
     * Passed to viewBindingFinished so the parent can tell which section finished binding.
     */
    public static final String TAG = StudentGroupFragment.class.getSimpleName();

    @Bean
    protected WebServerService service;

    @ViewById
    protected RelativeLayout root;

    @ViewById
    protected ProfileFriendsView profileFriendsView;

    protected ProfileDTO profile;

    @FragmentArg
    protected boolean hideStars;

    @FragmentArg
    protected boolean hideAnswers;

    @FragmentArg
    protected boolean openedFromLessonDetails;

    @FragmentArg
    protected boolean isOnProfile = false;

    /**
     * Set by setHasToSetSmallPaddingBottom; while true, evaluation binds leave root's padding
     * untouched.
     */
    protected boolean hasToKeepSmallPaddingBottom = false;

    /**
     * Last list given to bindFragmentForEvaluation, held by reference and not copied, so init()
     * can rebind it after the views exist; clear() empties this same list object, which the caller
     * may still hold.
     */
    protected List<FriendDTO> friends;

    protected boolean isClassMates = false;

    protected ProfilePageProvider listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the parent fragment is checked; when the host is an activity or the parent does not
        // implement ProfilePageProvider, listener stays null and binds finish without any
        // notification.
        if (getParentFragment() instanceof ProfilePageProvider) {
            listener = (ProfilePageProvider) getParentFragment();
        }
    }

    @AfterViews
    protected void init() {
        // A null list means no evaluation bind arrived before the views existed, so there is
        // nothing to replay.
        if (friends != null) {
            bindFragmentForEvaluation(friends, hideStars, hideAnswers, isClassMates, true);
        }
        if (profileFriendsView != null) {
            profileFriendsView.setOnScreenType(ProfileFriendsView.OnScreenType.ON_STUDENT_GROUP);
            profileFriendsView.hidePlaceHolder(false);
        }
    }

    @UiThread
    public void bindFragment(ProfileDTO data, boolean hideStars, boolean hideAnswers) {
        profile = data;
        this.hideStars = hideStars;
        this.hideAnswers = hideAnswers;

        if(profileFriendsView != null){
            profileFriendsView.bind(data.getFriends(), false, hideStars, hideAnswers, isClassMates);
        }

        if (listener != null) {
            listener.viewBindingFinished(TAG);
        }
    }

    /**
     * Outside entry point: passes calledFromInit false, so the small bottom padding is applied
     * unless setHasToSetSmallPaddingBottom was called.
     */
    public void bindFragmentForEvaluation(List<FriendDTO> friends, boolean hideStars, boolean hideAnswers, boolean isClassMates) {
        bindFragmentForEvaluation(friends, hideStars, hideAnswers, isClassMates, false);
    }

    public void bindFragmentForEvaluation(List<FriendDTO> friends, boolean hideStars, boolean hideAnswers, boolean isClassMates, boolean calledFromInit) {
        this.isClassMates = isClassMates;
        this.friends = friends;
        this.hideStars = hideStars;
        this.hideAnswers = hideAnswers;
        // The state is stored before this check, so a call made before the fragment is added is
        // kept, and init() binds it once the views exist.
        if (!isAdded()) {
            return;
        }
        if (profileFriendsView != null) {
            profileFriendsView.setEvaluation(true);
            profileFriendsView.bind(friends, true, hideStars, hideAnswers, isClassMates);
            // Example: a null or empty list gets the no-friends title and
            // setFriendActivitiesButton(false), while a list of 3 friends gets the normal title
            // and setFriendActivitiesButton(true).
            if (friends != null && friends.size() > 0) {
                profileFriendsView.setTitle(getResources().getString(R.string.EvaluationFriendFragment_title));
            } else {
                profileFriendsView.setTitle(getResources().getString(R.string.EvaluationFriendFragment_title_nofriends));
            }
            if (listener != null) {
                listener.viewBindingFinished(TAG);
            }
            profileFriendsView.setFriendActivitiesButton(!(friends == null || friends.size() == 0));
        }
        // Skipped on the init() replay, so the padding is applied only by binds that come from
        // outside.
        if (!hasToKeepSmallPaddingBottom && !calledFromInit && root != null) {
            setPaddingBelowFragment();
        }
    }

    private void setPaddingBelowFragment() {
        // gap_small is rounded to whole pixels for setPadding, and the left, top and right padding
        // are all reset to 0.
        root.setPadding(0, 0, 0, Math.round(getResources().getDimension(R.dimen.gap_small)));
    }

    public void refresh(List<FriendDTO> friends) {
        if(profileFriendsView != null) {
            profileFriendsView.refreshFriends(friends);
        }
    }

    /**
     * Drops the profile and the list, detaches the listener so no further viewBindingFinished is
     * sent, and removes every child of root.
     */
    public void clear() {
        profile = null;
        if (friends != null) {
            friends.clear();
            friends = null;
        }
        listener = null;
        if (root != null) {
            root.removeAllViews();
        }
    }

    public void setLoading(boolean loading) {
        if (profileFriendsView != null) {
            profileFriendsView.setLoading(loading);
        }
    }

    public void setOpenFrom(ProfileFriendActivity.OpenFrom openFrom) {
        if (profileFriendsView != null) {
            profileFriendsView.setOpenFrom(openFrom);
        }
    }

    public void setHasToSetSmallPaddingBottom() {
        hasToKeepSmallPaddingBottom = true;
    }
}
