/*
 * Builds and drives the profile screen: a header fragment in profileContainer above a ViewPager of
 * tab pages with a SmartTabLayout. When userId is not OWN_PROFILE it instead shows another user's
 * data in a pager with the tab bar hidden. The @AfterViews init first installs a loading page set,
 * and startBinding replaces it with the full page set. On each tab, the first selection binds the
 * page and later selections refresh it, tracked by the is...FirstBinded flags. Network calls go
 * through webServerService with Retrofit callbacks whose error dialogs re-run the same call. A
 * clickTrap overlay swallows touches while pages bind, and EventBus events registered in onCreate
 * drive login rebinding, follow state and classroom updates.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.classroom.fragment.MyClassRoomsFragment;
import com.application.xeropan.classroom.model.ClassroomItemClickedEvent;
import com.application.xeropan.classroom.model.RefreshMyClassesEvent;
import com.application.xeropan.classroom.model.RefreshUnreadMessagesEvent;
import com.application.xeropan.classroom.model.ShowMyClassRoomsPageEvent;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.core.event.LoggedInAndUpdateIslandEvent;
import com.application.xeropan.core.event.LoginAttemptEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.ProfileFriendEvent;
import com.application.xeropan.core.event.ProfileInfoOpenedEvent;
import com.application.xeropan.core.event.PurchaseFlowEvent;
import com.application.xeropan.core.event.UserLoggedInEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.game.BaseIslandActivity;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ProfileFriendsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.ProfileLoginRecommendationController;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.profile.controller.ViewMeasureController;
import com.application.xeropan.profile.fragment.LeagueFragment;
import com.application.xeropan.profile.fragment.MyProgressFragment;
import com.application.xeropan.profile.fragment.UxFriendsFragment;
import com.application.xeropan.profile.helper.ProfileTabManager;
import com.application.xeropan.profile.view.ProfilePagerAdapter;
import com.application.xeropan.profile.view.ProfileViewPager;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.ux.dropdown.DropDownHelper_;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import com.yalantis.ucrop.UCrop;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Main Profile Fragment. holds the tab layout
 */
@EFragment(R.layout.fragment_profile_dev)
public class ProfileFragment extends XFragment implements ViewMeasureController, ProfilePageProvider, ProfileLoginRecommendationController {

    /**
     * userId value that selects the logged-in user's own profile; any other id is fetched with
     * fetchFriendProfile.
     */
    private static final int OWN_PROFILE = 0;
    /**
     * Milliseconds hideClickTrap waits before it removes the overlay, so a page that just finished
     * binding gets a moment before touches reach the pager again.
     */
    private static final int SWIPE_INIT_DELAY = 500;
    /**
     * Offscreen page limit for the full own-profile pager; initScreenForOwnProfile uses one less
     * (4) for the loading page set, and keeping pages alive lets getPageForTag reach them.
     */
    private static final int MAX_TABS_ON_PROFILE = 5;

    /**
     * Set only in initScreenForOtherUsersProfile and exposed through isFriendProfile().
     */
    protected boolean isFriendProfile;
    /**
     * Holds app.getUser_2().shouldDisplayAuth() as read when the own-profile screen is set up in
     * init.
     */
    protected boolean initiallyLoggedIn;
    /**
     * Guards fetchLeague against a second request while one is running; it is cleared in both the
     * success and failure callbacks.
     */
    boolean isLeagueSelected;
    /**
     * First-bind flags: false means the next selection of that tab binds it, true means it only
     * refreshes; startBinding sets these back to false whenever it reinitialises.
     */
    boolean isLeagueFirstBinded;
    boolean isNotificationsFirstBinded;

    /**
     * First-bind flag for the friends tab, read by onFriendsFragmentSelected and refreshLayout.
     */
    boolean isStudentGroupFirstBinded;
    /**
     * Set by viewBindingFinished with MyProgressFragment.TAG and not reset by startBinding.
     * isMyProgressSelected blocks overlapping progress requests until a callback clears it.
     */
    boolean isMyProgressFirstBinded;
    boolean isMyProgressSelected;

    /**
     * Cleared by startBinding and by setInitFlagsForReloadClassrooms, so the classrooms page binds
     * again on its next selection.
     */
    boolean isClassroomsFirstBinded;

    /**
     * startBinding builds the pager only while this is false. Login events, setNewUserForRefresh
     * and setInitFlagsForReloadClassrooms set it back to false to force a rebuild on the next
     * startBinding.
     */
    boolean isInitialized = false;

    /**
     * This user is used for another user's profile. The own profile reads app.getUser_2() instead.
     */
    @FragmentArg
    protected UserDTO user;
    /**
     * Compared with OWN_PROFILE; for another user it is also the id sent to getFriendProfile,
     * follow and removeFriend.
     */
    @FragmentArg
    protected int userId;
    /**
     * Position of the friend in the list this profile was opened from. With -1, the follow button
     * only posts the event and sends no follow or unfollow request.
     */
    @FragmentArg
    protected int friendPositionInList = -1;

    /**
     * Passed on in FriendFollowEventFromProfile; with CONTACT_ACTIVITY the follow button sends no
     * request of its own.
     */
    @FragmentArg
    protected ProfileFriendActivity.OpenFrom openFrom = ProfileFriendActivity.OpenFrom.NOT_LEAGUE;

    @ViewById
    protected FrameLayout profileContainer;

    @ViewById
    protected ConstraintLayout settingsContainer;

    @ViewById
    protected AutofitTextView settingButton;

    @ViewById
    protected ImageView settingArrow;

    @ViewById
    protected CircularProgressView settingsLoading;

    /**
     * Full-screen overlay that, while visible and clickable, takes the touches meant for the pager
     * and tabs.
     */
    @ViewById
    protected FrameLayout clickTrap;

    /**
     * Last valid ProfileDTO from getProfile; it stays null until then, and refreshLayout rebinds
     * the header only once it is set.
     */
    protected ProfileDTO profile;
    /**
     * Header fragment created once in initScreenForOwnProfile; onActivityResult uses this field,
     * other code looks the header up through getProfileResultFragment.
     */
    protected UXProfileResultFragment profileResult;

    @Bean
    protected SessionManager sessionManager;
    @Bean
    protected ProfileTabManager profileTabManager;

    /**
     * Lets onLoggedInAndUpdateIslandEvent rebind only once until onResume clears the flag.
     */
    protected boolean needToRebind = false;
    /**
     * Replaced each time the pager gets a new page set (loading set, full own set, or other-user
     * set).
     */
    protected ProfilePagerAdapter adapter;


    /**
     * Views for tab layout
     */
    @ViewById
    protected SmartTabLayout smartTabLayout;

    @ViewById
    protected FrameLayout tabBarContainer;

    @ViewById
    protected ProfileViewPager profileViewPager;

    @ViewById
    protected FrameLayout notchContainer;

    /**
     * Child title bar found in init; hidden for the own profile, given the name and follow button
     * for another user's profile.
     */
    TitleBar titleBarFriend;

    /**
     * Flipped at the end of each delayed page-selection handling in startBinding.
     */
    boolean tabStyleChangeInProgress;

    /**
     * Set by showLoading and cleared by hideLoading; while true, settingButton does not start
     * SettingsActivity again.
     */
    boolean openSettingsInProgress;

    /**
     * Saved into and restored from the instance state bundle across fragment recreation; -1 before
     * any value is stored.
     */
    @InstanceState
    protected float previousPercentage = -1;

    /**
     * Set by closeLoginRecommendation and cleared again by loginFailed.
     */
    boolean isLoginTouchedByUser = false;
    /**
     * Set by ProfileInfoOpenedEvent; the next onResume clears it and returns early, skipping one
     * refresh.
     */
    boolean refreshNotAllowed = false;

    /**
     * Pager height minus the _52sdp dimension, set once after the first layout and passed to
     * NotificationsFragment.bind; 0 until that layout has happened.
     */
    int profilePagerHeight;

    /**
     * Index of the last selected tab, written 300 ms after the selection; getSelectedPage reads
     * the adapter page at this index.
     */
    int selectedPage;

    /**
     * Index startBinding moves the pager to after building the full page set; set by selectPage
     * and setNeededPageToSelect, 0 by default.
     */
    int neededPageToSelect;

    private FragmentPagerItems pages;


    /**
     * Shows the overlay and makes it focusable and clickable so it takes all touches while a page
     * binds; hideClickTrap undoes all three after a delay.
     */
    private void enableClickTrap() {
        clickTrap.setVisibility(View.VISIBLE);
        clickTrap.setFocusable(true);
        clickTrap.setClickable(true);
    }

    /**
     * Registering a click handler, even an empty one, makes the overlay consume taps instead of
     * letting them fall through.
     */
    @Click(R.id.clickTrap)
    public void clickTrap() {
    }

    /**
     * Maps the tag to an index through ProfileTabManager and asks the pager's adapter for that
     * page. Returns null when the tag is not in the current page set or the pager or adapter is
     * not ready. Callers that cast the result without a check need the tab to be in the current
     * page set.
     */
    private Fragment getPageForTag(String uxFriendsFragmentTag) {
        Integer index = profileTabManager.getPageIndexForFragmentTag(uxFriendsFragmentTag);
        if (index != null && profileViewPager != null && profileViewPager.getAdapter() instanceof ProfilePagerAdapter) {
            return ((ProfilePagerAdapter) profileViewPager.getAdapter()).getPage(index);
        }
        return null;
    }

    @Override
    public void viewMeasured() {
    }

    /**
     * Clears the login-touch flag and stops the header's shimmer, if the header fragment is
     * attached.
     */
    @Override
    public void loginFailed() {
        isLoginTouchedByUser = false;

        if (getProfileResultFragment() != null) {
            getProfileResultFragment().stopShimming();
        }
    }

    /**
     * Posts the login with PROFILE context and clears isInitialized before startBinding, so the
     * pager is rebuilt for the logged-in user. onUserLoggedInEvent only reacts to ISLAND, so this
     * post does not loop back into it.
     */
    @Override
    public void userLoggedIn() {
        ServiceBus.triggerEvent(new UserLoggedInEvent(UserLoggedInEvent.LoginContext.PROFILE));
        isInitialized = false;
        startBinding();
    }

    @Override
    public void startBinding() {
        super.startBinding();
        // Without app nothing can be bound; isInitialized stays false, so a later call can still
        // do the setup.
        if (app == null) {
            return;
        }
        if (!isInitialized) {
            isInitialized = true;
            // All first-bind flags except the progress ones go back to false, so each tab binds
            // its newly created page on its next selection.
            isStudentGroupFirstBinded = false;
            isLeagueFirstBinded = false;
            isNotificationsFirstBinded = false;
            isClassroomsFirstBinded = false;
            // The overlay stays until a page reports viewBindingFinished or a request fails and
            // calls hideClickTrap.
            enableClickTrap();
            // resetUserOldLevelParams changes the app-wide user in place before the header is
            // bound with the user's view model.
            UserDTO user = resetUserOldLevelParams(app.getUser_2());
            if (getProfileResultFragment() != null) {
                getProfileResultFragment().bind(user.buildProfileFragmentVM(), true, false);
            }
            // Own profile: load progress data and replace the loading page set with the full one
            // built from the current user.
            if (userId == OWN_PROFILE) {
                getProfile();
                pages = profileTabManager.getPagesForProfile(getXActivity(), app.getUser_2());
                adapter = new ProfilePagerAdapter(getChildFragmentManager(), pages);
                profileViewPager.setAdapter(adapter);
                // A limit of 5 keeps that many pages on each side of the current one alive, so tab
                // fragments stay reachable through getPageForTag.
                profileViewPager.setOffscreenPageLimit(MAX_TABS_ON_PROFILE);
                smartTabLayout.setViewPager(profileViewPager);

                // The listener is set on SmartTabLayout, which passes the pager's page callbacks
                // on to it.
                smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        Log.d("TAG", "onPageScrollStateChanged: ");
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        Log.d("TAG", "onPageScrolled: ");
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Handling runs 300 ms after the selection, so the lambda rechecks isAdded
                        // and the pager, which may be gone by then. Until it runs, selectedPage
                        // and getSelectedPage still report the previous tab.
                        new Handler().postDelayed(() -> {
                            if (!isAdded() || profileViewPager == null || profileViewPager.getAdapter() == null) {
                                return;
                            }
                            // selectedPage must be updated before the type checks below, because
                            // getSelectedPage reads it.
                            selectedPage = position;
                            if (getSelectedPage() instanceof MyProgressFragment) {
                                onMyProgressFragmentSelected();
                            }
                            if (getSelectedPage() instanceof UxFriendsFragment) {
                                onFriendsFragmentSelected();
                            }
                            if (getSelectedPage() instanceof LeagueFragment) {
                                onLeagueFragmentSelected();
                            }
                            if (getSelectedPage() instanceof MyClassRoomsFragment) {
                                onMyClassroomsFragmentSelected();
                            }
                            if (getSelectedPage() instanceof NotificationsFragment) {
                                onNotificationsFragmentSelected();
                            }
                            tabStyleChangeInProgress = !tabStyleChangeInProgress;
                        }, 300);
                    }
                });
                // Applied after the listener is attached, so a stored target tab such as
                // classrooms is shown when the full page set appears.
                profileViewPager.setCurrentItem(neededPageToSelect);
                // Runs again here because the full page set has different tabs from the loading
                // set padded in init.
                setTabLayoutMargins();


            } else {
                // Another user's profile: only the friend profile request is needed, the pager was
                // set up in init.
                fetchFriendProfile();
            }
        }
    }

    /**
     * Before the first progress bind has finished, it loads the full profile with getProfile;
     * after it, only the RESULTS scope with refreshMyResults. isMyProgressSelected blocks a second
     * request: selecting the tab twice before the reply sends one call, and the callback clears
     * the flag.
     */
    private void onMyProgressFragmentSelected() {
        trackPageSelectionWithAnalytics("Progress");
        if (!isMyProgressFirstBinded && !isMyProgressSelected){
           isMyProgressSelected = true;
           getProfile();
        }

        if (isMyProgressFirstBinded && !isMyProgressSelected) {
            isMyProgressSelected = true;
            refreshMyResults();
        }
    }

    /**
     * The first selection binds the friends page under the overlay unless
     * sessionManager.isDktMember() is true. Otherwise, and on every later selection, the page is
     * only refreshed, with a null check on the page.
     */
    private void onFriendsFragmentSelected() {
        trackPageSelectionWithAnalytics("Friends");
        if (!isStudentGroupFirstBinded && !sessionManager.isDktMember()) {
            isStudentGroupFirstBinded = true;

            enableClickTrap();
            ((UxFriendsFragment) getPageForTag(UxFriendsFragment.TAG)).bindFragment();
        } else {
            if (getPageForTag(UxFriendsFragment.TAG) != null) {
                ((UxFriendsFragment) getPageForTag(UxFriendsFragment.TAG)).refresh();
            }
        }
    }

    /**
     * Returns if the classrooms page is absent from the current page set. The first selection
     * binds it under the overlay; later ones refresh it and set hasToReload to true, which onStop
     * sets back to false.
     */
    private void onMyClassroomsFragmentSelected() {
        trackPageSelectionWithAnalytics("My Classrooms");
        Fragment classRoomFragment = getPageForTag(MyClassRoomsFragment.TAG);
        if (!(classRoomFragment instanceof MyClassRoomsFragment)){
            return;
        }
        if (!isClassroomsFirstBinded) {
            isClassroomsFirstBinded = true;
            enableClickTrap();
            ((MyClassRoomsFragment) classRoomFragment).bind();
        } else {
            ((MyClassRoomsFragment) classRoomFragment).refresh();
            ((MyClassRoomsFragment) classRoomFragment).setHasToReload(true);
        }

    }


    /**
     * Until the league has been bound, a selection starts fetchLeague, with isLeagueSelected
     * stopping a second fetch while one is running; afterwards the page only refreshes with
     * refresh(false).
     */
    private void onLeagueFragmentSelected() {
        trackPageSelectionWithAnalytics("Weekly Contest");
        if (!isLeagueFirstBinded) {
            if (!isLeagueSelected) {
                isLeagueSelected = true;
                enableClickTrap();
                fetchLeague();
            }
        } else {
            if (getPageForTag(LeagueFragment.TAG) != null) {
                ((LeagueFragment) getPageForTag(LeagueFragment.TAG)).refresh(false);
            }
        }
    }

    /**
     * Tracks the tab directly rather than through trackPageSelectionWithAnalytics. The first
     * selection binds the page with the measured pager height, later ones refresh the
     * notifications.
     */
    private void onNotificationsFragmentSelected() {
        try {
            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.TAB_PROFILE.setAction("Notifications"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isNotificationsFirstBinded) {
            isNotificationsFirstBinded = true;
            enableClickTrap();
            ((NotificationsFragment) getPageForTag(NotificationsFragment.TAG)).bind(profilePagerHeight);
        } else {
            ((NotificationsFragment) getPageForTag(NotificationsFragment.TAG)).refreshNotifications();
        }

        // Viewing notifications hides the profile badge of the hosting island activity, when the
        // host is one.
        if (getXActivity() instanceof BaseIslandActivity){
            ((BaseIslandActivity) getXActivity()).setProfileBadgeVisibility(false);
        }
    }

    /**
     * Any exception from analytics is printed and swallowed, so tracking never stops the tab
     * handling that follows.
     */
    private void trackPageSelectionWithAnalytics(String pageName) {
        try {
            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.TAB_PROFILE.setAction(pageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Background
    protected void refreshMyResults() {
        webServerService.getProfileWithScopes(ProfileScopes.getForCustomScopes(ProfileScopes.Scopes.RESULTS), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
               // Cleared first in both callbacks, so the next tab selection can send a new request
               // whatever the outcome.
               isMyProgressSelected = false;
                if (profileDTO != null && profileDTO.isValid()){
                    if (getPageForTag(MyProgressFragment.TAG) != null) {
                        ((MyProgressFragment) getPageForTag(MyProgressFragment.TAG)).refreshMyProgress(profileDTO);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                isMyProgressSelected = false;
                // The dialog text is the cause's toString(), or an empty string when the error or
                // its cause is null.
                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString()
                        : "";
                // The retry button runs the same request again, but only while the fragment is
                // still attached.
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            refreshMyResults();
                        }
                    }

                }));
            }
        });
    }

    /**
     * Acts only when both the MyProgress and Notifications tabs are present. It puts the side
     * padding on the left of the first tab's title and on the right of the second, keeping their
     * other padding values.
     */
    private void setTabLayoutMargins() {
        int paddingRL = Math.round(getResources().getDimension(R.dimen.ux_tab_layout_side_padding));
        String myProgressPageTag = MyProgressFragment.TAG;
        String notificationPageTag = NotificationsFragment.TAG;
        if (getPageForTag(myProgressPageTag) != null && getPageForTag(notificationPageTag) != null) {
            View studentGroup = smartTabLayout.getTabAt(profileTabManager.getPageIndexForFragmentTag(myProgressPageTag)).findViewById(R.id.title);
            View leaderBoard = smartTabLayout.getTabAt(profileTabManager.getPageIndexForFragmentTag(notificationPageTag)).findViewById(R.id.title);
            studentGroup.setPadding(paddingRL, studentGroup.getPaddingTop(), studentGroup.getPaddingRight(), studentGroup.getPaddingBottom());
            leaderBoard.setPadding(leaderBoard.getPaddingLeft(), leaderBoard.getPaddingTop(), paddingRL, leaderBoard.getPaddingBottom());
        }
    }

    /**
     * Pages call this with their tag when they finish binding. For MyProgress it stops the header
     * shimmer and marks the first bind done; for any tag it hides the overlay.
     */
    @Override
    public void viewBindingFinished(String tag) {
        if (tag.equals(MyProgressFragment.TAG)) {
            if (getProfileResultFragment() != null) {
                getProfileResultFragment().stopShimming();
            }
            isMyProgressFirstBinded = true;
        }
        hideClickTrap();
    }

    /**
     * Only logins from the ISLAND context are handled here. It marks the pager for rebuilding on
     * the next startBinding and starts the header shimmer meanwhile.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onUserLoggedInEvent(UserLoggedInEvent event) {
        if (event.getLoginContext().equals(UserLoggedInEvent.LoginContext.ISLAND)) {
            isInitialized = false;
            if (getProfileResultFragment() != null) {
                getProfileResultFragment().startShimming();
            }
        }
    }

    /**
     * A successful login attempt does the same as userLoggedIn: post PROFILE login, clear
     * isInitialized and rebuild.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onLoginAttemptEvent(LoginAttemptEvent event) {
        if (event.getState().equals(LoginAttemptEvent.State.SUCCESS)) {
            ServiceBus.triggerEvent(new UserLoggedInEvent(UserLoggedInEvent.LoginContext.PROFILE));
            isInitialized = false;
            startBinding();
        }

    }

    /**
     * Any non-null purchase event makes the next onResume skip its refresh once.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onPurchaseFlowStartedEvent(PurchaseFlowEvent event) {
        if (event != null) {
            purchaseFlowStarted = true;
        }
    }

    /**
     * needToRebind lets repeated events cause a single rebind; onResume clears it so a later event
     * can rebind again.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onLoggedInAndUpdateIslandEvent(LoggedInAndUpdateIslandEvent event) {
        if (!needToRebind) {
            needToRebind = true;
            userLoggedIn();
        }
    }

    /**
     * Only records that the user acted on the login recommendation.
     */
    @Override
    public void closeLoginRecommendation(LoginAnimationListener listener) {
        isLoginTouchedByUser = true;
    }

    private boolean purchaseFlowStarted;

    /**
     * The overlay is hidden before the early return, but the settings spinner is hidden only after
     * it. When refreshNotAllowed is set, that resume clears the flag and leaves the spinner and
     * pages as they are.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideClickTrap();

        if (refreshNotAllowed) {
            refreshNotAllowed = false;
            return;
        }
        hideLoading();
        // Refresh happens only after startBinding has run. After a purchase flow one refresh is
        // skipped, and purchaseFlowStarted is cleared in both cases.
        if (isInitialized) {
            if (!purchaseFlowStarted) {
                if (getPageForTag(UxFriendsFragment.TAG) != null) {
                    ((UxFriendsFragment) getPageForTag(UxFriendsFragment.TAG)).setLoading(true);
                }
                refreshLayout();
            }
            purchaseFlowStarted = false;
        }
        if (needToRebind) {
            needToRebind = false;
        }
    }

    /**
     * When the fragment stops, the classrooms page is told not to reload, if that page is in the
     * pager.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (profileViewPager != null && profileViewPager.getAdapter() instanceof ProfilePagerAdapter && getPageForTag(MyClassRoomsFragment.TAG) instanceof MyClassRoomsFragment) {
            ((MyClassRoomsFragment) getPageForTag(MyClassRoomsFragment.TAG)).setHasToReload(false);
        }
    }

    /**
     * Returns the adapter page at selectedPage, or null while the pager or its adapter is missing.
     */
    private Fragment getSelectedPage() {
        if (profileViewPager != null && profileViewPager.getAdapter() != null){
            return ((ProfilePagerAdapter) profileViewPager.getAdapter()).getPage(selectedPage);
        }

        return null;
    }

    /**
     * Rebinds the header from the app user only after a profile has been loaded. It then refreshes
     * the current tab by type; friends and notifications refresh only if they were bound before.
     */
    private void refreshLayout() {
        if (getProfileResultFragment() != null) {
            if (profile != null) {
                UserDTO user = resetUserOldLevelParams(app.getUser_2());
                getProfileResultFragment().bind(user.buildProfileFragmentVM(), true, true);
            }
        }
        if (getSelectedPage() instanceof MyProgressFragment) {
            getProfile();
        }
        if (getSelectedPage() instanceof LeagueFragment) {
            ((LeagueFragment) getPageForTag(LeagueFragment.TAG)).refresh(true);
        }
        if (isStudentGroupFirstBinded && getSelectedPage() instanceof UxFriendsFragment) {
            ((UxFriendsFragment) getPageForTag(UxFriendsFragment.TAG)).refresh();
        }
        if (isNotificationsFirstBinded && getSelectedPage() instanceof NotificationsFragment) {
            ((NotificationsFragment) getPageForTag(NotificationsFragment.TAG)).refreshNotifications();
        }
    }

    /**
     * Writes the new image URL into the cached profile's user, the league user, and every top user
     * and previous champion whose id matches the league user's id. Example: ownId 42 with top
     * users 17 and 42 updates only the second. It needs a non-null cached profile.
     */
    private void refreshLeagueAvatars(String imageUrl) {
        if (profile.getUser() != null) {
            profile.getUser().setProfileImageUrl(imageUrl);
        }
        if (profile.getLeague() != null && profile.getLeague().getUser() != null) {
            profile.getLeague().getUser().setProfileImageUrl(imageUrl);
            int ownId = profile.getLeague().getUser().getId();
            if (profile.getLeague().getTopUsers() != null) {
                for (UserDTO topUser : profile.getLeague().getTopUsers()) {
                    if (topUser.getId() == ownId) {
                        topUser.setProfileImageUrl(imageUrl);
                    }
                }
            }
            if (profile.getLeague().getPreviousChampions() != null) {
                for (UserDTO champion : profile.getLeague().getPreviousChampions()) {
                    if (champion.getId() == ownId) {
                        champion.setProfileImageUrl(imageUrl);
                    }
                }
            }
        }
    }

    /**
     * Success marks the league as bound, clears the fetch guard and binds the LeagueFragment page
     * with the league part of the reply. The overlay is hidden here only in the failure branch.
     */
    @Background
    public void fetchLeague() {
        webServerService.getProfileWithScopes(ProfileScopes.getForLeague(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                if (isAdded()) {
                    isLeagueFirstBinded = true;
                    isLeagueSelected = false;
                    ((LeagueFragment) getPageForTag(LeagueFragment.TAG)).bind(profile.getLeague());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString()
                        : "";
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            fetchLeague();
                        }
                    }

                }));
                // Cleared after the dialog is shown, so selecting the tab again can start a new
                // fetch.
                isLeagueSelected = false;
                hideClickTrap();
            }
        });
    }


    /**
     * A valid reply replaces the cached profile and the app user and binds MyProgressFragment; the
     * overlay then waits for that page's viewBindingFinished. An invalid reply or a failure shows
     * a retry dialog and hides the overlay.
     */
    @Background
    public void getProfile() {
        webServerService.getProfileWithScopes(ProfileScopes.getForProfileProgress(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                if (profile != null && profile.isValid()) {
                    ProfileFragment.this.profile = profile;
                    app.setUser(profile.getUser());
                    if (profileViewPager != null) {
                        // The limit is set again after the reply, in case the pager's page set was
                        // replaced meanwhile.
                        profileViewPager.setOffscreenPageLimit(MAX_TABS_ON_PROFILE);
                    }
                    if (getPageForTag(MyProgressFragment.TAG) instanceof MyProgressFragment) {
                        ((MyProgressFragment) getPageForTag(MyProgressFragment.TAG)).bind(ProfileFragment.this.profile);
                    }
                    isMyProgressSelected = false;
                } else {
                    isMyProgressSelected = false;
                    hideClickTrap();
                    // An invalid or null reply shows the profile's own error message when it has
                    // one, else an empty string.
                    showProfileError(profile != null && profile.getErrorMessage() != null ? profile.getErrorMessage()
                            : "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString()
                        : "";
                showProfileError(errorMessage);
                isMyProgressSelected = false;
                hideClickTrap();
            }
        });
    }

    /**
     * Error dialog whose retry reloads the profile through getProfile while the fragment is
     * attached.
     */
    private void showProfileError(String errorMessage) {
        getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                if (isAdded()) {
                    getProfile();
                }
            }

        }));
    }

    /**
     * Both callbacks hide the overlay at once, without the hideClickTrap delay. A valid reply
     * marks MyProgressFragment as showing a friend before binding it. Error dialogs appear only
     * when the host activity is an XActivity.
     */
    @Background
    public void fetchFriendProfile() {
        webServerService.getFriendProfile(userId, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                if (isAdded()) {
                    clickTrap.setVisibility(View.GONE);

                    if (profileDTO != null && profileDTO.isValid()) {
                        ((MyProgressFragment) getPageForTag(MyProgressFragment.TAG)).setFriendProfile(true);
                        ((MyProgressFragment) getPageForTag(MyProgressFragment.TAG)).bind(profileDTO);
                    } else if (getActivity() instanceof XActivity) {
                        String errorMessage = profileDTO != null && profileDTO.getErrorMessage() != null ? profileDTO.getErrorMessage()
                                : "";
                        getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (isAdded()) {
                                    fetchFriendProfile();
                                }
                            }

                        }));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded() && getActivity() instanceof XActivity) {
                    clickTrap.setVisibility(View.GONE);

                    String errorMessage = error != null && error.getCause() != null ? error.getCause().toString()
                            : "";
                    getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (isAdded()) {
                                fetchFriendProfile();
                            }
                        }

                    }));
                }
            }
        });
    }

    /**
     * Copies a follow or unfollow change into the cached profile's league top users and previous
     * champions, matched by user id. This runs only while the league page is not yet bound and the
     * cached profile has a league.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onFollowEvent(FriendFollowEventFromProfile event) {
        // Updates the follow state of the league's users.
        if (!isLeagueFirstBinded && profile != null && profile.getLeague() != null) {
            for (UserDTO user : profile.getLeague().getTopUsers()) {
                if (event.getUserId() == user.getId()) {
                    user.setFollowed(event.isFollow());
                }
            }

            for (UserDTO champion : profile.getLeague().getPreviousChampions()) {
                if (event.getUserId() == champion.getId()) {
                    champion.setFollowed(event.isFollow());
                }
            }
        }
    }

    /**
     * Classroom lists from the event reach the page only when it has been bound and is the
     * selected tab.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onRefreshMyClassesEvent(RefreshMyClassesEvent event) {
        if (isClassroomsFirstBinded && getSelectedPage() instanceof MyClassRoomsFragment) {
            ((MyClassRoomsFragment) getPageForTag(MyClassRoomsFragment.TAG)).updateUi(event.getClassRooms());
        }
    }

    /**
     * Updates the item at the event's class id and position from local data, under the same
     * bound-and-selected condition.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onRefreshUnreadMessagesEvent(RefreshUnreadMessagesEvent event){
        if (isClassroomsFirstBinded && getSelectedPage() instanceof MyClassRoomsFragment) {
            if (getPageForTag(MyClassRoomsFragment.TAG) != null){
                ((MyClassRoomsFragment) getPageForTag(MyClassRoomsFragment.TAG)).updateClassListItemWithLocalData(event.getClassId(), event.getPosition());
            }
        }
    }

    /**
     * A classroom click raises the overlay; viewBindingFinished or onResume take it down again.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onClassroomItemClickedEvent(ClassroomItemClickedEvent event){
        enableClickTrap();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onShowMyClassRoomsPageEvent(ShowMyClassRoomsPageEvent event) {
        selectMyClassroomsPage();
    }

    public UserDTO getUser() {
        return user;
    }

    /**
     * The in-progress flag stops a second SettingsActivity start until onResume calls hideLoading.
     * showLoading sets the flag only when its views exist.
     */
    @Click(R.id.settingButton)
    public void settingButton() {
        if (!openSettingsInProgress) {
            showLoading();
            SettingsActivity_.intent(getContext()).start();
        }
    }

    /**
     * Swaps the settings button and arrow for the spinner and marks the open as in progress.
     */
    protected void showLoading() {
        if (settingsLoading != null && settingButton != null) {
            openSettingsInProgress = true;
            settingsLoading.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.INVISIBLE);
            settingArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the settings button and arrow and allows opening settings again.
     */
    protected void hideLoading() {
        if (settingsLoading != null && settingButton != null) {
            settingsLoading.setVisibility(View.GONE);
            settingButton.setVisibility(View.VISIBLE);
            settingArrow.setVisibility(View.VISIBLE);
            openSettingsInProgress = false;
        }

    }

    /**
     * Hides the overlay after SWIPE_INIT_DELAY (500 ms). The pager null check skips the change
     * when the view is already gone.
     */
    public void hideClickTrap(){
        new Handler().postDelayed(() -> {
            if (profileViewPager != null) {
                clickTrap.setVisibility(View.GONE);
                clickTrap.setFocusable(false);
                clickTrap.setClickable(false);
            }
        }, SWIPE_INIT_DELAY);
    }


    /**
     * Stores the index, so a later startBinding rebuild lands on the same tab, and moves the pager
     * there now. Unknown tags or a missing pager are ignored.
     */
    public void selectPage(String pageFragmentTag) {
        if (profileViewPager != null && profileTabManager.getPageIndexForFragmentTag(pageFragmentTag) != null) {
            neededPageToSelect = profileTabManager.getPageIndexForFragmentTag(pageFragmentTag);
            profileViewPager.setCurrentItem(neededPageToSelect);
        }
    }

    /**
     * Moves to the classrooms tab without storing it in neededPageToSelect, so a later rebuild
     * does not return there.
     */
    public void selectMyClassroomsPage() {
        if (profileTabManager != null && profileTabManager.getPageIndexForFragmentTag(MyClassRoomsFragment.TAG) != null) {
            profileViewPager.setCurrentItem(profileTabManager.getPageIndexForFragmentTag(MyClassRoomsFragment.TAG));
        }
    }

    /**
     * Keeps the cached profile's pro status in line with the event, while attached and once a
     * profile has been loaded.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        if (isAdded() && profile != null) {
            profile.getUser().getState().getPayment().setProStatus(event.isUserPro());
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onProfileInfoOpenedEvent(ProfileInfoOpenedEvent event) {
        refreshNotAllowed = true;
    }

    /**
     * Shows a two-item dropdown anchored at the settings button, with the overlay raised while it
     * is open. The choice is matched by string resource id: one opens the friend's profile, the
     * other removes the friend. Picking an item or dismissing the popup hides the overlay.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onProfileFriendEvent(ProfileFriendEvent event) {
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        List< DropDownModel> data = new ArrayList<>();
        data.add(new DropDownModel(R.string.ProfileFriendsFragment_show_friend_profile_text, getResources().getString(R.string.ProfileFriendsFragment_show_friend_profile_text), false, null));
        data.add(new DropDownModel(R.string.ProfileFriendsFragment_info_bar_text, getResources().getString(R.string.ProfileFriendsFragment_info_bar_text), false, null));

        DropDownHelper_.getInstance_(getContext()).showPopup(getXActivity(), settingButton, data, dropDownModel -> {
            switch (dropDownModel.getStringResId()) {
                case R.string.ProfileFriendsFragment_show_friend_profile_text:
                    // Show current Friend's profile.
                    FriendDTO currentFriend = event.getCurrentFriend();
                    if (currentFriend != null && currentFriend.isValid()) {
                        // The friend is marked as followed before ProfileFriendActivity opens with
                        // the friend, list position and origin from the event.
                        currentFriend.setFollowed(true);
                        ProfileFriendActivity_.intent(getContext()).userDTO(currentFriend).position(event.getPosition()).openFrom(event.getOpenFrom()).start();
                    }
                    break;
                case R.string.ProfileFriendsFragment_info_bar_text:
                    removeFriend(event);
                    break;
            }
            hideClickTrap();
        }, () -> hideClickTrap());
        enableClickTrap();
    }

    /**
     * Removes the friend from the event through the API. On success it posts an unfollow with
     * position -1 and NOT_LEAGUE origin, then updates the friends page from the returned list.
     */
    @Background
    protected void removeFriend(ProfileFriendEvent event) {
        webServerService.removeFriend(event.getCurrentFriend().getId(), new Callback<ProfileFriendsDTO>() {
            @Override
            public void success(ProfileFriendsDTO friendsDTO, Response response) {
                ServiceBus.triggerEvent(new FriendFollowEventFromProfile(false, -1, event.getCurrentFriend().getId(), ProfileFriendActivity.OpenFrom.NOT_LEAGUE));
                ((UxFriendsFragment) getPageForTag(UxFriendsFragment.TAG)).refreshFriends(friendsDTO.getFriends());
                ((UxFriendsFragment) getPageForTag(UxFriendsFragment.TAG)).refreshNotifications();
            }

            @Override
            public void failure(RetrofitError error) {
                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString()
                        : "";
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            removeFriend(event);
                        }
                    }
                }));

            }
        });
    }

    /**
     * Swaps in the other user and clears isInitialized, so the next startBinding sets everything
     * up again.
     */
    public void setNewUserForRefresh(UserDTO user) {
        isInitialized = false;
        this.user = user;
    }

    /**
     * Runs once the views are injected. It picks the own or other-user layout by userId, pads the
     * tab titles, and arranges measuring of the pager height.
     */
    @AfterViews
    protected void init() {
        titleBarFriend = (TitleBar) getChildFragmentManager().findFragmentById(R.id.titleBarFriend);
        if (titleBarFriend != null) {
            titleBarFriend.setBackIcon(R.drawable.bezaras);
        }
        if (userId == OWN_PROFILE) {
            initScreenForOwnProfile();
        } else {
            initScreenForOtherUsersProfile();
        }
        setTabLayoutMargins();
        measureProfilePager();
    }

    /**
     * One-shot layout listener that removes itself after the first pass. Example: a 1200 px pager
     * with _52sdp at 130 px gives profilePagerHeight 1070.
     */
    private void measureProfilePager() {
        profileViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                profilePagerHeight = profileViewPager.getMeasuredHeight() - Math.round(getResources().getDimension(R.dimen._52sdp));
                profileViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Hides the friend title bar, adds the header fragment once, and installs the loading page set
     * with an offscreen limit of 4. It then sizes the notch spacer after the first layout.
     */
    private void initScreenForOwnProfile() {
        profileViewPager.setSwipeable(true);

        if (titleBarFriend != null && titleBarFriend.getView() != null) {
            titleBarFriend.getView().setVisibility(View.GONE);
        }

        initiallyLoggedIn = app.getUser_2().shouldDisplayAuth();
        if (profileResult == null) {
            profileResult = UXProfileResultFragment_
                    .builder()
                    .build();
            // commitAllowingStateLoss lets the transaction run even after the state was saved, at
            // the cost of it not being restored.
            getChildFragmentManager().beginTransaction().replace(R.id.profileContainer, profileResult).commitAllowingStateLoss();
        }

        pages = profileTabManager.getPagesForProfileLoading(getXActivity(), app.getUser_2());
        adapter = new ProfilePagerAdapter(getChildFragmentManager(), pages);
        profileViewPager.setAdapter(adapter);
        profileViewPager.setOffscreenPageLimit(MAX_TABS_ON_PROFILE-1);
        smartTabLayout.setViewPager(profileViewPager);

        notchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before the notch check, so the spacer height is set
                // at most once; without a notch it keeps its layout height.
                if (notchContainer != null) {
                    notchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (UiUtils.hasNotch(getActivity())){
                        int notchHeight = UiUtils.getNotchHeight(getActivity());
                        notchContainer.getLayoutParams().height = notchHeight;
                    }
                }
            }
        });
    }

    /**
     * Forces both a full rebuild and a fresh classrooms bind on the next startBinding.
     */
    public void setInitFlagsForReloadClassrooms(){
        isInitialized = false;
        isClassroomsFirstBinded = false;
    }

    /**
     * Only stores the index; it takes effect when the next startBinding builds the full page set.
     * Unknown tags leave the previous value.
     */
    public void setNeededPageToSelect(String uxStudentsGroupFragmentTag) {
       if (profileTabManager != null && profileTabManager.getPageIndexForFragmentTag(uxStudentsGroupFragmentTag) != null) {
           neededPageToSelect = profileTabManager.getPageIndexForFragmentTag(uxStudentsGroupFragmentTag);
       }
    }

    /**
     * Hides the tab bar, header and settings, then sets up the title bar with the user's name and
     * follow state. This needs the user fragment argument to be present.
     */
    private void initScreenForOtherUsersProfile() {
        tabBarContainer.setVisibility(View.GONE);
        profileContainer.setVisibility(View.GONE);
        settingsContainer.setVisibility(View.GONE);

        isFriendProfile = true;
        titleBarFriend.init(getActivity(), user.getName() != null ? user.getName() : "");
        titleBarFriend.showFriendButton(user.isFollowed());
        titleBarFriend.listenToFriendButton(new TitleBar.FriendButtonListener() {
            @Override
            public void addFriendPushed() {
                // The follow event is posted whether or not a request follows. A direct follow
                // request goes out only with a known list position and when not opened from the
                // contacts screen.
                ServiceBus.triggerEvent(new FriendFollowEventFromProfile(true, friendPositionInList, userId, openFrom));
                if (friendPositionInList != -1 && !openFrom.equals(ProfileFriendActivity.OpenFrom.CONTACT_ACTIVITY)) {
                    addFriend();
                }
            }

            @Override
            public void removeFriendPushed() {
                ServiceBus.triggerEvent(new FriendFollowEventFromProfile(false, friendPositionInList, userId, openFrom));
                if (friendPositionInList != -1 && !openFrom.equals(ProfileFriendActivity.OpenFrom.CONTACT_ACTIVITY)) {
                    removeFriend();
                }


            }
        });

        // Pushes the pager below the title bar: for example, 160 px minus 100 px minus 5 gives a
        // 55 px top margin.
        int topMargin = (int) (getResources().getDimension(R.dimen.ux_title_bar_height) - getResources().getDimension(R.dimen.ux_profile_animation_title_bar_height) - 5);
        ((ViewGroup.MarginLayoutParams) profileViewPager.getLayoutParams()).setMargins(0, topMargin, 0, 0);
        pages = profileTabManager.getPagesForOtherUsersProfile(getXActivity());
        adapter = new ProfilePagerAdapter(getChildFragmentManager(), pages);
        profileViewPager.setAdapter(adapter);
        smartTabLayout.setVisibility(View.GONE);
        // With the pager set up, the friend's data is requested; the progress page is bound in the
        // callback.
        fetchFriendProfile();
    }

    /**
     * The given user is changed in place (old level 0, old rank null) and the same instance is
     * returned. Callers pass app.getUser_2(), so the app-wide user changes.
     */
    private UserDTO resetUserOldLevelParams(UserDTO user) {
        user.getLevel().setOldLevel(0);
        user.getLevel().setOldRank(null);
        return user;
    }

    /**
     * Looks the header up by its container id each time. Returns null before it is added, and
     * casts whatever fragment occupies that container.
     */
    public UXProfileResultFragment getProfileResultFragment() {
        return getChildFragmentManager().findFragmentById(R.id.profileContainer) != null
                ? (UXProfileResultFragment) getChildFragmentManager().findFragmentById(R.id.profileContainer) : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tab manager state is cleared with the view; init builds the pages again when a new view
        // is created.
        profileTabManager.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events can arrive while no view
        // exists; several handlers check isAdded or view fields for that reason.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 745 and 747 and the crop result go to the header fragment. Other results
        // go to the login fragment of the selected progress or friends page, if it has one.
        if (requestCode == 745 || requestCode == UCrop.REQUEST_CROP || requestCode == 747) {
            profileResult.onActivityResult(requestCode, resultCode, data);
        } else if (getSelectedPage() instanceof MyProgressFragment) {
            if (((MyProgressFragment) getPageForTag(MyProgressFragment.TAG)).getLoginFragment() != null) {
                ((MyProgressFragment) getPageForTag(MyProgressFragment.TAG)).getLoginFragment().onActivityResult(requestCode, resultCode, data);
            }
        } else if (getSelectedPage() instanceof UxFriendsFragment) {
            if (((UxFriendsFragment) getPageForTag(UxFriendsFragment.TAG)).getLoginFragment() != null) {
                ((UxFriendsFragment) getPageForTag(UxFriendsFragment.TAG)).getLoginFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Tracks the add-friend action, then sends the follow request for userId. Only a failure leads
     * to anything further: a dialog whose retry repeats the whole call.
     */
    public void addFriend() {
        try {
            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.ADD_FRIENDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webServerService.follow(userId, new Callback<FollowDTO>() {
            @Override
            public void success(FollowDTO followDTO, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString()
                        : "";
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            addFriend();
                        }
                    }

                }));
            }
        });
    }

    /**
     * Sends the unfollow request for userId. As with addFriend, only a failure shows a dialog, and
     * its retry repeats the request while attached.
     */
    public void removeFriend() {
        webServerService.removeFriend(userId, new Callback<ProfileFriendsDTO>() {
            @Override
            public void success(ProfileFriendsDTO profileFriendsDTO, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString()
                        : "";
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            removeFriend();
                        }
                    }

                }));

            }
        });
    }

    public boolean isFriendProfile() {
        return isFriendProfile;
    }

}
