/*
 * Runs the main island screen. It hosts a four-page view pager (island, library, profile, shop)
 * that cannot be swiped and is driven by a bottom bar. It also has a level chooser panel and a
 * full-screen blocker popup, both of which slide up from below the screen. The pager is built one
 * second after the views are bound. Callers who ask for the shop earlier get a pending promise,
 * which initViewPagerSync resolves. Each page selection clears every fragment's visibility flag
 * and passes state to the shop, profile and island fragments. Classroom event-bus handlers set
 * shared flags that later page changes and navigation read. Classroom navigation is held back
 * until the blocker popup finishes hiding.
 */
package com.application.xeropan.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.LevelListFragment;
import com.application.xeropan.LevelListFragment_;
import com.application.xeropan.R;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.fragment.MyClassRoomsFragment;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassRoomJoinOrLeaveEvent;
import com.application.xeropan.classroom.model.ReloadIslandEvent;
import com.application.xeropan.classroom.model.TogglIsDropdownNotificationDelayed;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.fragments.IslandShopFragment_;
import com.application.xeropan.fragments.LibraryFragment_;
import com.application.xeropan.fragments.NotificationsFragment;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.fragments.ProfileFragment_;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.profile.fragment.LeagueFragment;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.view.FullScreenBlockerPopupFragment;
import com.application.xeropan.shop.view.FullScreenBlockerPopupFragment_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.IslandLoadingView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;

import org.greenrobot.eventbus.Subscribe;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

@EActivity
public abstract class BaseIslandActivity extends XActivity {

    /**
     * Pager index of the island page. The four indices follow the order in which initViewPagerSync
     * adds the pages. showFragment passes MenuItem ordinals straight to the pager, so those
     * ordinals must line up with these positions.
     */
    public static final int ISLAND_POSITION = 0;

    protected static final int LIBRARY_POSITION = 1;
    protected static final int PROFILE_POSITION = 2;
    protected static final int SHOP_POSITION = 3;

    /**
     * Index last reported by onPageSelected, starting at 0 (the island page). refreshProfile and
     * the classroom join handler read it to decide which page to rebind.
     */
    protected int selectedPagePosition;
    /**
     * Stays null, like adapter, until initViewPagerSync runs; the creation guard there checks
     * both.
     */
    private FragmentPagerItems pages;
    protected TabBarViewPagerAdapter adapter;

    /**
     * Slide durations in milliseconds: 300 for the blocker and 500 for the level chooser and the
     * loading-view fade.
     */
    protected static final int BLOCKER_ANIM_TIME = 300;
    protected static final int LEVEL_CHOOSER_ANIM_TIME = 500;

    protected RelativeLayout root;
    protected TextView versionNumber;
    protected BottomBarView bottomBar;
    /**
     * Promise requested through getShopWithGuarantee before the pager existed. initViewPagerSync
     * resolves it with the shop page and then clears it.
     */
    private Deferred<UxShopFragment, Object, Object> shopDeferred;
    protected FrameLayout fragmentContainer;
    protected FrameLayout levelChooserContainer;
    protected boolean levelChooserIsVisible;
    /**
     * Set at the start of each level chooser slide and cleared when it ends. While it is set, both
     * show and hide requests are ignored, so overlapping slides cannot fight over translationY.
     */
    protected boolean levelChooserAnimInProgress;
    protected LevelListFragment levelListFragment;
    protected IslandLoadingView launchIslandLoadingView;
    protected int loadingLevel = 0;
    protected FrameLayout blockerContainer;
    protected FullScreenBlockerPopupFragment blockerFragment;

    @Bean
    protected SalesFlowManager salesFlowManager;

    protected BottomBarView.MenuItem currentMenuItem;

    /**
     * Passed in as an extra and restored after recreation. It is added to the screen height so the
     * sliding panels rest fully below the visible area.
     */
    @Extra
    @InstanceState
    public int notchSize;

    protected ScrollStateSwitcherViewPager viewPager;
    /**
     * Set by classroom events or the setter. The next page selection uses it to push the current
     * user into the profile page, then resets it.
     */
    protected boolean hasToRefreshIsland = false;
    protected boolean hasToDelayDropdownNotifications = false;
    /**
     * While true, returning to the island page leaves the continue-with-last-lesson view in place.
     */
    protected boolean isFirstStart = true;
    /**
     * Stays false until the blocker popup finishes hiding. Until then navigateToClassroomPage only
     * remembers the most recent notification in the field below.
     */
    protected boolean navigateToClassroomEnabled = false;
    protected NotificationDTO pendingNavigateToClassroomNotification;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter == null) {
            initViewPagerSync();
        }

        if (adapter.getPage(viewPager.getCurrentItem()) instanceof ProfileFragment) {
            adapter.getPage(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 7893 && levelChooserIsVisible) {
            levelListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Applies the updated locale to the base context, then wraps it with ViewPump so views
        // inflated by this activity pass through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(updateBaseContextLocale(base)));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Takes the whole configuration from the base context but keeps the uiMode the override
        // asked for. The requested night-mode setting survives while everything else, such as the
        // locale, comes from the base context.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Runs initViewPagerSync on the main thread, because the delayed task scheduled in
     * onSetContentView calls it.
     */
    @UiThread
    public void initViewPager() {
        initViewPagerSync();
    }


    /**
     * Does nothing until the bottom bar is bound, the adapter exists and the profile fragment has
     * been created; the same guard applies to the two methods below.
     */
    public void showClassRoomScreen() {
        if (bottomBar != null && adapter != null && adapter.getPage(PROFILE_POSITION) != null) {
            ((ProfileFragment) adapter.getPage(PROFILE_POSITION)).selectPage(MyClassRoomsFragment.TAG);
        }
    }

    public void showNotificationsScreen() {
        if (bottomBar != null && adapter != null && adapter.getPage(PROFILE_POSITION) != null) {
            ((ProfileFragment) adapter.getPage(PROFILE_POSITION)).selectPage(NotificationsFragment.TAG);
            setProfileBadgeVisibility(false);
        }
    }

    public void showLeagueScreen() {
        if (bottomBar != null && adapter != null && adapter.getPage(PROFILE_POSITION) != null) {
            ((ProfileFragment) adapter.getPage(PROFILE_POSITION)).selectPage(LeagueFragment.TAG);
        }
    }

    /**
     * Only the first call, or a call made while pages or the adapter is null, builds the pager.
     * Every call still enables the bottom bar, settles a waiting shop promise and calls
     * showIsland.
     */
    public void initViewPagerSync() {
        if (pages == null || adapter == null) {
            Log.d("TAB_BAR", "Init view pager from BaseIslandActivity.initViewPagerSync()");
            pages = FragmentPagerItems.with(this)
                    .add("", IslandFragment_.class)
                    .add("", LibraryFragment_.class)
                    .add("", ProfileFragment_.class)
                    .add("", IslandShopFragment_.class)
                    .create();

            adapter = new TabBarViewPagerAdapter(getSupportFragmentManager(), pages);
            viewPager.setAdapter(adapter);
            // A limit of 4 with only four pages keeps every page fragment alive, so getPage can
            // return any of them for the cross-page calls below.
            viewPager.setOffscreenPageLimit(4);
            // Swiping is turned off, so only bottom-bar actions and setCurrentItem change the
            // page.
            viewPager.setSwipeAble(false);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    selectedPagePosition = position;
                    // Marks every created page as hidden first. The selected page is marked
                    // visible again only inside the shop branch below.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getPage(i) != null) {
                            ((XFragment) adapter.getPage(i)).setFragmentVisible(false);
                        }
                    }

                    // Runs only once the selected page and the shop page exist. The shop is told
                    // whether it is on screen; for example, position 3 passes true and any other
                    // position passes false. It then rechecks its subscription cancel state.
                    if (adapter.getPage(selectedPagePosition) != null && adapter.getPage(SHOP_POSITION) instanceof UxShopFragment) {
                        ((XFragment) adapter.getPage(selectedPagePosition)).setFragmentVisible(true);
                        ((UxShopFragment) adapter.getPage(SHOP_POSITION)).handleOnScreenState(position == SHOP_POSITION);
                        ((UxShopFragment) adapter.getPage(SHOP_POSITION)).refreshSubscriptionCancelState();
                    }

                    if (adapter.getPage(selectedPagePosition) != null && adapter.getPage(PROFILE_POSITION) instanceof ProfileFragment) {
                        // A pending island refresh is used up on the first page selection after it
                        // was set, so the profile page shows the current user.
                        if (hasToRefreshIsland) {
                            ((ProfileFragment) adapter.getPage(PROFILE_POSITION)).setNewUserForRefresh(app.getUser_2());
                            hasToRefreshIsland = false;
                        }
                    }

                    // The island fragment records whether the island is the selected page. Leaving
                    // the island turns off its continue-with-last-lesson logic. Coming back,
                    // unless isFirstStart is true, removes that view.
                    if (adapter.getPage(selectedPagePosition) != null && adapter.getPage(ISLAND_POSITION) instanceof IslandFragment) {
                        ((IslandFragment) adapter.getPage(ISLAND_POSITION)).setContinueWithLastLearnedLessonPopupShownInThisLifecycle(selectedPagePosition == ISLAND_POSITION);
                        if (selectedPagePosition != ISLAND_POSITION) {
                            ((IslandFragment) adapter.getPage(ISLAND_POSITION)).setHasToEnableContinueWithLastLearnedLessonLogic(false);
                        } else if (!isFirstStart) {
                            ((IslandFragment) adapter.getPage(ISLAND_POSITION)).removeContinueWithLastLearnedLessonView();
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Once a page change settles, the selected page is rebound through
                    // refreshProfile without the classroom-join extras.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        refreshProfile(false);
                    }
                }
            });
        }

        getBottomBar().enable();

        if (shopDeferred != null && adapter != null) {
            // Hands the shop page to the caller that was waiting before the pager existed. The
            // field is cleared so later requests create their own promises.
            if (!shopDeferred.isResolved() || !shopDeferred.isRejected()) {
                shopDeferred.resolve((UxShopFragment) adapter.getPage(SHOP_POSITION));
            }
            shopDeferred = null;
        }

        showIsland();
    }

    @AfterViews
    public void onSetContentView() {
        root = findViewById(R.id.root);
        versionNumber = findViewById(R.id.versionNumber);
        bottomBar = findViewById(R.id.bottomBar);
        fragmentContainer = findViewById(R.id.fragmentContainer);
        viewPager = findViewById(R.id.viewPager);
        levelChooserContainer = findViewById(R.id.levelChooserContainer);
        launchIslandLoadingView = findViewById(R.id.islandLoadingView);
        blockerContainer = findViewById(R.id.blockerContainer);
        versionNumber.setVisibility(View.GONE);
        launchIslandLoadingView.bind(app.getCurrentIsland(), notchSize, app.getUser_2().isClassroomOrNexusMember());

        // The level list fragment is created and placed once, so the level chooser can call into
        // it every time it opens.
        levelListFragment = LevelListFragment_
                .builder()
                .build();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(levelChooserContainer.getId(), levelListFragment)
                .commitAllowingStateLoss();

        // Both panels start one screen height plus the notch below their resting place. For
        // example, a 2000 px screen with an 80 px notch gives 2080. The chooser also stays GONE
        // until it is shown.
        levelChooserContainer.setTranslationY(UiUtils.getHeight(this) + notchSize);
        blockerContainer.setTranslationY(UiUtils.getHeight(this) + notchSize);
        levelChooserContainer.setVisibility(View.GONE);

        // The pager is built 1000 ms later. Until then the adapter is null: getShopFragment
        // returns null, and the profile navigation methods do nothing.
        RunTask.statTask(1000, this::initViewPager);
    }

    @Override
    public void showShop() {
        // Goes through the bottom bar's shop click, so this follows the same path as a user tap.
        getBottomBar().shopClick();
    }

    @Override
    public UxShopFragment getShop() {
        return getShopFragment();
    }

    @Override
    public UxShopFragment getShopFragment() {
        // Returns null before the pager exists, or if the shop slot holds something other than a
        // UxShopFragment.
        if (adapter != null && adapter.getPage(SHOP_POSITION) instanceof UxShopFragment) {
            return (UxShopFragment) adapter.getPage(SHOP_POSITION);
        }

        return null;
    }

    @UiThread
    public void hideFragments() {
        // Sets the learning item and jumps the pager to its ordinal without smooth scrolling.
        if (currentMenuItem != null && currentMenuItem.equals(BottomBarView.MenuItem.LEVEL_CHOOSER)) {
            currentMenuItem = BottomBarView.MenuItem.LEARNING;
            viewPager.setCurrentItem(currentMenuItem.ordinal(), false);
        } else {
            currentMenuItem = BottomBarView.MenuItem.LEARNING;
            viewPager.setCurrentItem(currentMenuItem.ordinal(), false);
        }
    }


    @UiThread
    public void showIslandFragment() {
        showFragment(BottomBarView.MenuItem.LEARNING);
    }

    @UiThread
    public void showMapFragment() {
        showFragment(BottomBarView.MenuItem.LEVEL_CHOOSER);
    }

    @UiThread
    public void showLibraryFragment() {
        showFragment(BottomBarView.MenuItem.SKILLS);
    }

    @UiThread
    public void showProfileFragment() {
        showFragment(BottomBarView.MenuItem.PROFILE);
    }

    @UiThread
    public void showMyClassesFragment() {
        showFragment(BottomBarView.MenuItem.PROFILE);
    }

    @UiThread
    public void showShopFragment() {
        showFragment(BottomBarView.MenuItem.PRO);
    }

    @Background
    void runCallback(SimpleSuccessCallback callback) {
        callback.success();
    }

    public int getBottomBarHeight() {
        // Returns 0 before the bottom bar is bound, and also before it has been measured.
        return bottomBar != null ? bottomBar.getMeasuredHeight() : 0;
    }

    @UiThread
    public void showFragment(BottomBarView.MenuItem menuItem) {
        Log.d("TAB_BAR", menuItem.name() + "Shown from BaseIslandActivity.showFragment()");
        currentMenuItem = menuItem;

        if (menuItem.equals(BottomBarView.MenuItem.LEVEL_CHOOSER)) {
            if (!levelChooserAnimInProgress) {
                levelChooserAnimInProgress = true;
                levelChooserContainer.setVisibility(View.VISIBLE);
                ObjectAnimator levelChooserShowAnim = ObjectAnimator.ofFloat(levelChooserContainer, View.TRANSLATION_Y, 0);
                levelChooserShowAnim.setDuration(LEVEL_CHOOSER_ANIM_TIME);
                levelChooserShowAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Binding, the scroll to the current level and the list refresh wait until
                        // the panel is fully in view.
                        levelChooserIsVisible = true;
                        levelChooserAnimInProgress = false;
                        levelListFragment.startBinding();
                        levelListFragment.enableClickOnLevel();
                        levelListFragment.scrollToCurrentLevel();
                        levelListFragment.refreshList();
                    }
                });

                levelChooserShowAnim.start();
            }

        } else {
            getBottomBar().setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(menuItem.ordinal());

        }
    }

    public void setHasToRefreshIsland(boolean hasToRefresh) {
        hasToRefreshIsland = hasToRefresh;
    }

    public boolean isHasToRefreshIsland() {
        return hasToRefreshIsland;
    }

    public boolean isHasToDelayDropdownNotifications() {
        return hasToDelayDropdownNotifications;
    }

    protected boolean isFromSplash() {
        // Only a GameActivity carries the splash flag; any other subclass reports false.
        if (this instanceof GameActivity) {
            return ((GameActivity) this).fromSplashScreen;
        }

        return false;
    }


    public void hideLevelChooser(SimpleSuccessCallback successCallback) {
        // Ignored while another chooser slide is running, or before views are bound. The callback
        // runs after the in-progress flag is cleared but before levelChooserIsVisible turns false
        // and the container is hidden.
        if (!levelChooserAnimInProgress) {

            if (levelChooserContainer == null) return;
            levelChooserAnimInProgress = true;
            ObjectAnimator levelChooserHideAnim = ObjectAnimator.ofFloat(levelChooserContainer, View.TRANSLATION_Y, UiUtils.getHeight(this) + notchSize);
            levelChooserHideAnim.setDuration(LEVEL_CHOOSER_ANIM_TIME);
            levelChooserHideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    levelChooserAnimInProgress = false;
                    if (successCallback != null) {
                        successCallback.success();
                    }

                    levelChooserIsVisible = false;
                    levelChooserContainer.setVisibility(View.GONE);
                }
            });

            levelChooserHideAnim.start();
        }
    }

    public void refreshLevelListWhenMonsterSuccess(int nextIslandId) {
        // Stores the next island as last visited and empties the level list. Nothing happens
        // before the pager exists.
        if (adapter != null) {
            app.setLastVisitedIsland(nextIslandId);
            levelListFragment.clearLevelList();
        }
    }

    /**
     * Removes the loading view, fading it out when animations are enabled.
     */
    public void clearLaunchIslandLoadingView() {
        // After removal, launchIslandLoadingViewIsVisible returns false. With animations on, that
        // happens only after the 500 ms fade. Nothing happens before onSetContentView has bound
        // root.
        if (root != null) {
            if (UiUtils.isAnimationEnabled(BaseIslandActivity.this)) {
                AnimationHelper.alphaFadeOutAnimation(launchIslandLoadingView, LEVEL_CHOOSER_ANIM_TIME, () -> {
                    root.removeView(launchIslandLoadingView);
                    launchIslandLoadingView = null;
                });
            } else {
                root.removeView(launchIslandLoadingView);
                launchIslandLoadingView = null;
            }
        }
    }

    public boolean launchIslandLoadingViewIsVisible() {
        return launchIslandLoadingView != null;
    }

    public boolean isIsland() {
        // Reports true before any menu item has been chosen, since the screen starts on the
        // island.
        return currentMenuItem == null || currentMenuItem.equals(BottomBarView.MenuItem.LEARNING);
    }

    public boolean isLevelChooseAnimInProgress() {
        return levelChooserAnimInProgress;
    }

    public FullScreenBlockerPopupFragment getBlockerFragment() {
        return blockerFragment;
    }

    public Promise<UxShopFragment, Object, Object> getShopWithGuarantee() {
        // A fresh deferred is resolved at once if the shop page exists. Otherwise it is stored in
        // shopDeferred, replacing any earlier stored one, for initViewPagerSync to resolve.
        DeferredObject<UxShopFragment, Object, Object> deferred = new DeferredObject<>();
        if (adapter != null && adapter.getPage(SHOP_POSITION) != null) {
            if (!deferred.isResolved() || !deferred.isRejected()) {
                deferred.resolve((UxShopFragment) adapter.getPage(SHOP_POSITION));
            }
        } else {
            shopDeferred = deferred;
        }
        return deferred.promise();
    }

    public void showBlockerPopup(String title, String message) {
        // Only one blocker exists at a time: calls made while one is showing, or while the
        // activity is finishing, are ignored. The fragment is placed, then its container slides up
        // over 300 ms.
        if (!isFinishing() && blockerFragment == null) {
            blockerFragment = FullScreenBlockerPopupFragment_
                    .builder()
                    .title(title)
                    .message(message)
                    .build();

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(blockerContainer.getId(), blockerFragment)
                    .commitAllowingStateLoss();

            ObjectAnimator blockerAnimation = ObjectAnimator.ofFloat(blockerContainer, View.TRANSLATION_Y, 0);
            blockerAnimation.setDuration(BLOCKER_ANIM_TIME);
            blockerAnimation.start();
        }
    }

    public void hideBlockerPopup() {
        // Slides the blocker back below the screen. When the slide ends, the fragment is removed,
        // classroom navigation is enabled and an island reload event is posted.
        if (!isFinishing()){
            ObjectAnimator blockerAnimation = ObjectAnimator.ofFloat(blockerContainer, View.TRANSLATION_Y, UiUtils.getHeight(this) + notchSize);
            blockerAnimation.setDuration(BLOCKER_ANIM_TIME);
            blockerAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .remove(blockerFragment)
                            .commitAllowingStateLoss();
                    if (blockerFragment != null) {
                        blockerFragment.clear();
                    }
                    blockerFragment = null;
                    navigateToClassroomEnabled = true;
                    ServiceBus.triggerEvent(new ReloadIslandEvent());
                }
            });
            blockerAnimation.start();
        }
    }

    @Subscribe
    public void onClassRoomJoinOrLeft(ClassRoomJoinOrLeaveEvent event) {
        hasToRefreshIsland = event.isHasToRefreshIslandOnNextStart();
        if (event.isJoin()) {
            if (adapter != null) {
                ((ProfileFragment) adapter.getPage(PROFILE_POSITION)).setNewUserForRefresh(app.getUser_2());
                hasToRefreshIsland = false;
            }
            notificationHelper.clear();

            if (selectedPagePosition == ISLAND_POSITION && event.isHasToRefreshIslandImmediately()) {
                ServiceBus.triggerEvent(new ReloadIslandEvent());
            }

            try {
                if (getTitleFromClassroom(event.getClassRoom()) != null && !event.isShowClassroomImmediately()
                        && !(event.isShowOnboarding() && !event.getClassRoom().isFaculty() )) {
                    notificationHelper.showInfoBar(new NotificationDTO(NotificationType.CLASSROOM_JOIN_TO_CLASS, "ic_notification_teacher", getTitleFromClassroom(event.getClassRoom()), getDescriptionForNotification()), true);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        refreshProfile(true);
    }

    private String getDescriptionForNotification() {
        return this.getResources().getString(R.string.join_to_classroom_popup_description);
    }

    private String getTitleFromClassroom(ClassRoomDTO classRoom) {
        // A null classroom gives a null title, which stops the join info bar from being shown.
        if (classRoom != null) {
            return this.getResources().getString(R.string.join_to_classroom_popup_title, classRoom.getTeacher().getFullName());
        }
        return null;
    }

    private void refreshProfile(boolean isJoinedToClassRoom) {
        // Acts only when the selected page is an XFragment. A profile page gets the current user
        // only when its points differ; for example, 120 shown versus 150 in the app triggers a
        // refresh. After a classroom join, the profile is set to open on the classrooms page and
        // reload them. Finally the selected page is rebound.
        if (adapter != null && adapter.getPage(selectedPagePosition) instanceof XFragment) {
            if (adapter.getPage(selectedPagePosition) instanceof ProfileFragment) {
                UserDTO userDTO = ((ProfileFragment) adapter.getPage(PROFILE_POSITION)).getUser();
                if (userDTO != null && userDTO.getLevel().getPoints() != app.getUser_2().getLevel().getPoints()) {
                    ((ProfileFragment) adapter.getPage(PROFILE_POSITION)).setNewUserForRefresh(app.getUser_2());
                }
            }
            if (isJoinedToClassRoom) {
                ((ProfileFragment) adapter.getPage(PROFILE_POSITION)).setNeededPageToSelect(MyClassRoomsFragment.TAG);
                ((ProfileFragment) adapter.getPage(PROFILE_POSITION)).setInitFlagsForReloadClassrooms();
            }
            ((XFragment) adapter.getPage(selectedPagePosition)).startBinding();
        }
    }

    /**
     * Shows the island page; called once the view pager is set up.
     */
    public abstract void showIsland();

    @Subscribe
    public void onClassroomPagerActivityResumedEvent(TogglIsDropdownNotificationDelayed togglIsDropdownNotificationDelayed){
        // Stores the flag, which isHasToDelayDropdownNotifications then reports.
        hasToDelayDropdownNotifications = togglIsDropdownNotificationDelayed.isHasToDelayDropdownNotifications();
    }

    public BottomBarView getBottomBar() {
        return this.bottomBar;
    }


    public void setProfileBadgeVisibility(boolean isVisible) {
        // Does nothing before the bottom bar is bound.
        if (getBottomBar() != null) getBottomBar().setProfileBadgeVisibility(isVisible);
    }
    

    /**
     * Opens the classroom of a NAVIGATE_TO_CLASSROOM_PAGE notification (teacher page 2 when it
     * carries a teacher image, else page 0). While classroom navigation is off it is kept until the
     * island has loaded.
     */
    public void navigateToClassroomPage(NotificationDTO notification) {
        // Keeps only the most recent request. A newer notification overwrites any earlier pending
        // one.
        if (!navigateToClassroomEnabled) {
            pendingNavigateToClassroomNotification = notification;
            return;
        }
        // The pending request is cleared before the lookup. A notification whose classroom is
        // missing from ClassRoomDataHolder opens nothing and is not retried.
        pendingNavigateToClassroomNotification = null;
        if (ClassRoomDataHolder.getClassRooms() != null && ClassRoomDataHolder.getClassRoomById(notification.getClassRoomId()) != null) {
            ClassRoomPagerActivity_.intent(this).classRoom(ClassRoomDataHolder.getClassRoomById(notification.getClassRoomId()))
                    .startingPage(notification.getClassroomTeacherImageUrl() != null ? 2 : 0).openedFromIsland(true).start();
        }
    }

    /**
     * For deeplinks use.
     */
    public abstract void handleDeeplink();


}
